/* Stand-in for the game platform's SDK, which no registry serves: not the real SDK. */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String msg) {
        super(msg);
    }
}
