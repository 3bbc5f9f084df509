package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The game's shared state: the lasting flags (kept in gardenWar_init), the wallet, stats and
 * music, and the objects every screen and scene reaches through it.
 */
public final class GameData {

    public static Wallet wallet;
    public static Stats stats;
    public static SoundSettings music;
    public static String costText;
    public static String uuid;
    public static boolean hasWateringPot;
    public static boolean hasBugSweeper;
    public static boolean hasExtraBag;
    public static boolean hasRoseThorns;
    public static boolean hasThorns;
    public static boolean item7Unlocked;
    public static boolean item11Unlocked;
    public static boolean soundOn;
    public static boolean replayMusic;
    public static boolean gardenOpen;
    public static boolean audioActive;
    public static boolean[] saveExists;
    public static String[] saveNames;

    public ItemFactory items = new ItemFactory();
    public SpriteLoader loader;
    public String[] introFiles = {"/intro/logo", "/intro/title"};
    public int introIndex;
    public final Dialog dialog = new Dialog();
    public final SoftKeys softKeys = new SoftKeys();
    private final DialogHost dialogHost = new DialogHost();
    private final MIDlet midlet;
    private final GardenWarScene engine;
    private final GardenWarScene gardenWarScene;
    private final ScreenManager screenManager;

    /**
     * A new program start: the lasting flags take their defaults until gardenWar_init is loaded,
     * and the first intro clip starts loading.
     */
    public GameData(MIDlet midlet) {
        this.midlet = midlet;
        wallet = new Wallet();
        stats = new Stats();
        music = new SoundSettings();
        soundOn = true;
        gardenOpen = replayMusic = item7Unlocked = item11Unlocked = false;
        hasWateringPot = hasBugSweeper = hasExtraBag = hasRoseThorns = hasThorns = false;
        saveExists = new boolean[3];
        saveNames = new String[3];
        engine = new GardenWarScene(this);
        gardenWarScene = new GardenWarScene(this);
        gardenWarScene.mode = 10;
        loader = new SpriteLoader(null, introFiles[0]);
        loader.start();
        screenManager = new ScreenManager(this, midlet);
    }

    /** The war scene of the plot modes 11 to 13. */
    public GardenWarScene getEngine() {
        return engine;
    }

    /** The garden's scene, mode 10. */
    public GardenWarScene getGardenWarScene() {
        return gardenWarScene;
    }

    public ScreenManager getScreenManager() {
        return screenManager;
    }

    public MIDlet getMidlet() {
        return midlet;
    }

    public DialogHost getDialogHost() {
        return dialogHost;
    }
}
