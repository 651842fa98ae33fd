package cn.draritro.gamesdk.base.entity;

/**
 * A login request to a channel.
 */
public class LoginInfo {
}
