package app.login5;

/**
 * The phone-number login presenter of the login service (TelephoneLoginPresenter). It declares
 * no methods: the presenter only keeps the callback of the register SMS code request.
 */
public interface TelephoneLoginContract {
}
