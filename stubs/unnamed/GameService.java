/*
 * STAND-IN: the phone game-community service the game reports to. The real service is a hosted
 * network service that cannot be had here; this stand-in only records and prints what the game
 * tells it. No network.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class GameService {

    public static String appName;
    public static int appId;
    public static int leftKey;
    public static int rightKey;
    public static boolean enabled;
    public static boolean started;
    public static MIDlet midlet;
    public static MIDlet pausedBy;
    /** Every code submitted, in order. */
    public static final Vector submitted = new Vector();

    public static void init(String name, int id, String key, String secret, String icon) {
        appName = name;
        appId = id;
        System.out.println("GameService.init " + name + " " + id + " " + icon);
    }

    public static void setSoftKeys(int left, int right) {
        leftKey = left;
        rightKey = right;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
        System.out.println("GameService.setEnabled " + value);
    }

    public static void start() {
        started = true;
        System.out.println("GameService.start");
    }

    public static void setMidlet(MIDlet value) {
        midlet = value;
        System.out.println("GameService.setMidlet " + value);
    }

    public static void pause(MIDlet value) {
        pausedBy = value;
        System.out.println("GameService.pause " + value);
    }

    public static void submitCode(String code) {
        submitted.addElement(code);
        System.out.println("GameService.submitCode " + code);
    }
}
