/*
 * Posted to the main handler by LoginUserInfoTask; runs the owner's sendLoginSuccessCallback with
 * the task's flag and completion callback.
 */
package app.user;

class LoginUserInfoCallback implements Runnable {
    final LoginUserInfoTask task;

    LoginUserInfoCallback(LoginUserInfoTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        LoginUserInfoTask current = task;
        current.owner.sendLoginSuccessCallback(current.flag, current.callback);
    }
}
