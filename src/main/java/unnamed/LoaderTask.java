package unnamed;

/** Starts the game service off the game loop's thread. */
final class LoaderTask implements Runnable {

    public void run() {
        GameBootstrap.startGame();
    }
}
