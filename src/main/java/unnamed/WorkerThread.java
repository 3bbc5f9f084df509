package unnamed;

/** Submits a score to the game service off the game loop's thread. */
final class WorkerThread extends Thread {

    private final int score;

    WorkerThread(int score) {
        this.score = score;
    }

    public void run() {
        GameBootstrap.applyScore(score);
    }
}
