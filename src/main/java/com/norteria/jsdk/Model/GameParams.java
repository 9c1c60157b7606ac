/*
 * Carries the game id and secret read from manifest meta-data by UnionJSDK.params.
 */
package com.norteria.jsdk.Model;

/**
 * 游戏参数：平台分配的游戏id与密钥
 */
public class GameParams {
    private final String gameId;
    private final String gameSecret;

    public GameParams(String gameId, String gameSecret) {
        this.gameId = gameId;
        this.gameSecret = gameSecret;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameSecret() {
        return gameSecret;
    }
}
