/* Stand-in for the game platform's SDK, which no registry serves: not the real SDK. */
package cn.gundam.sdk.shell.even;

/** Its methods marked @Subscribe take the SDK's events. */
public abstract class SDKEventReceiver {
}
