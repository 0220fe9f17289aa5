/* Stand-in for the game platform's SDK, which no registry serves: not the real SDK. */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String msg) {
        super(msg);
    }
}
