package stub;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound device, which these machines lack: a Java Sound mixer provider offering one
 * silent mixer (SilentMixer) whose clips (SilentClip) play for their length without sound. It is
 * registered in stubs/resources/META-INF/services, so MicroEmulator's player finds a Clip line.
 */
public final class SilentMixerProvider extends MixerProvider {

    private static final SilentMixer MIXER = new SilentMixer();

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {SilentMixer.INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        if (info != null && !info.equals(SilentMixer.INFO)) {
            throw new IllegalArgumentException("Mixer not supported: " + info);
        }
        return MIXER;
    }
}
