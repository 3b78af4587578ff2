/*
 * Plugin contract for game analytics, typed as PLUGIN_TYPE_ANALYTICS. It covers account login and
 * logout; item buy, use and bonus with amount and price; payments; level-ups; and start, finish
 * and fail events for levels and tasks.
 */
package com.melredor.sdk;

public interface MelreDorAnalytics extends MLPlugin {

    int PLUGIN_TYPE = MLConstants.PLUGIN_TYPE_ANALYTICS;

    void login(String account);

    void logout();

    void buy(String item, int amount, double price);

    void use(String item, int amount, double price);

    void bonus(String item, int amount, double price, int type);

    void pay(double money, int diamond);

    void levelup(int level);

    void startLevel(String level);

    void finishLevel(String level);

    void failLevel(String level);

    void startTask(String task, String type);

    void finishTask(String task);

    void failTask(String task);
}
