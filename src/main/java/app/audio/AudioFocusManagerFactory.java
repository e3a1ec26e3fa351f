/*
 * Registers AudioFocusManager with the service locator under the same path as its annotation, with
 * no extra interfaces and priority 0; each create call returns a new instance.
 */
package app.audio;

import com.galrivan.iv.mc.pub.ServiceFactory;

public class AudioFocusManagerFactory implements ServiceFactory {

    @Override
    public Class<?> getServiceClass() {
        return AudioFocusManager.class;
    }

    @Override
    public String getPath() {
        return "iv/core/IVGlobalAudioFocusManager";
    }

    @Override
    public Class<?>[] getInterfaces() {
        return new Class[0];
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Object create() {
        return new AudioFocusManager();
    }

}
