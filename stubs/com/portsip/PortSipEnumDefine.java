// Stand-in for the PortSIP engine's constants: the audio output devices the app routes to.
package com.portsip;

public class PortSipEnumDefine {
    public enum AudioDevice {
        SPEAKER_PHONE, EARPIECE, WIRED_HEADSET, BLUETOOTH, NONE
    }
}
