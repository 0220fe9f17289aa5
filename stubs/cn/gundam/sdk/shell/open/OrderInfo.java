/* Stand-in for the game platform's SDK, which no registry serves: not the real SDK. */
package cn.gundam.sdk.shell.open;

public class OrderInfo {
}
