// Stand-in for the HMS game entity holding the role info a game reports.
package com.huawei.hms.support.api.entity.game;

public class GamePlayerInfo {
    public String area;
    public String rank;
    public String role;
}
