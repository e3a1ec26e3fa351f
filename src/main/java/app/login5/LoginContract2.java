/*
 * Marker interface with no members, registered under the "iv/login/contract" path.
 */
package app.login5;

import com.galrivan.iv.mc.pub.ServiceRegistration;

@ServiceRegistration("iv/login/contract")
public interface LoginContract2 {
}
