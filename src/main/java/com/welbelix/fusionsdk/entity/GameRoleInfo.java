/*
 * A mutable bean describing the player's role and server, which the game passes to
 * BaseAdapter.submitGameRoleInfo. No setter checks its value, so unset numbers stay 0 and unset
 * strings stay null.
 */
package com.welbelix.fusionsdk.entity;

public class GameRoleInfo {

    /**
     * SDKucAdapterTest expects a role with type 1 to be dropped and a role with type 3 to reach
     * the SDK's submitRoleData.
     */
    private int dataType;
    private String roleID;
    private String roleName;
    private int roleLevel;
    private long createRoleTime;
    /**
     * In the UC tests this value reappears in the SDK log as zoneId, and serverName reappears as
     * zoneName.
     */
    private int serverID;
    private String serverName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getCreateRoleTime() {
        return createRoleTime;
    }

    public void setCreateRoleTime(long createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
