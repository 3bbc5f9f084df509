/*
 * Static entry points that pass the app lifecycle on to GameService, start worker and loader
 * threads, and turn a score into a code string and a title. When the class loads, the static block
 * configures GameService with the game's name, id values and icon path, sets soft-key codes -6 and
 * -7, and leaves it disabled. keyForScore sorts the score into 5000-point bands, and both
 * titleForScore and applyScore go through it.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class GameBootstrap {

    public static void startGame() {
        // gameStarted is set before GameService.start runs.
        GameBootstrap.gameStarted = true;
        GameService.start();
    }

    public static void startWorker(int iterations) {
        WorkerThread worker = new WorkerThread(iterations);
        worker.start();
    }

    public static void startApp(MIDlet midlet) {
        GameService.setMidlet(midlet);
    }

    public static void pauseApp(MIDlet midlet) {
        GameService.pause(midlet);
    }

    public static void startLoader() {
        LoaderTask runnable = new LoaderTask();
        Thread thread = new Thread(runnable);
        thread.start();
    }

    private static String keyForScore(int score) {
        // Below 5000 gives 1635, each further 5000 adds one, and 25000 or more gives 1640; for
        // example 12000 gives 1637 and a negative score gives 1635.
        String key = "1639";
        if(score < 5000)
            key = "1635";
        else
        if(score >= 5000 && score < 10000)
            key = "1636";
        else
        if(score >= 10000 && score < 15000)
            key = "1637";
        else
        if(score >= 15000 && score < 20000)
            key = "1638";
        else
        if(score >= 20000 && score < 25000)
            key = "1639";
        else
            key = "1640";
        return key;
    }

    public static String titleForScore(int score) {
        String title = "临时工";
        // Each of the six keys has its own title case.
        switch(Integer.parseInt(keyForScore(score))) {
        case 1640: 
            title = "扛把子";
            break;

        case 1635: 
            title = "临时工";
            break;

        case 1638: 
            title = "一夫当关";
            break;

        case 1637: 
            title = "守护神";
            break;

        case 1639: 
            title = "威震一方";
            break;

        case 1636: 
            title = "保卫者";
            break;
        }
        return title;
    }

    static void applyScore(int score) {
        GameService.submitCode(keyForScore(score));
    }

    public static boolean gameStarted = false;
    private static boolean loaded = false;

    static  {
        GameService.init("保卫小菜园", 10328, "YOUR_APP_ID", "YOUR_APP_SECRET", "/icon.png");
        GameService.setSoftKeys(-6, -7);
        GameService.setEnabled(false);
    }
}
