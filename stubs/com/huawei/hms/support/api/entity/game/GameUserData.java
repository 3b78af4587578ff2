// Stand-in for the HMS game entity describing the signed-in player.
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
    private String playerId;
    private String ts;
    private int isAuth;
    private int playerLevel;
    private String gameAuthSign;

    public GameUserData(String playerId, String ts, int isAuth, int playerLevel, String gameAuthSign) {
        this.playerId = playerId;
        this.ts = ts;
        this.isAuth = isAuth;
        this.playerLevel = playerLevel;
        this.gameAuthSign = gameAuthSign;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getTs() {
        return ts;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public int getPlayerLevel() {
        return playerLevel;
    }

    public String getGameAuthSign() {
        return gameAuthSign;
    }
}
