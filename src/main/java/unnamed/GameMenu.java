/*
 * Lets the player pick the story or the challenge, then hands painting and keys to the shared war
 * scene and steers it between stages. start sets up the scene and moves it to its intro state.
 * Each frame, update polls the scene's static state and switch flag: it either starts a loading
 * thread or sends a faded title back to play. setState carries out the scene's requests between
 * stages, and saveSlot writes the two records of a story slot before loading the next stage.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen 3: a small menu of the story (mode 11) and the challenge (mode 13), and the host of the
 * war scene that runs them. States: 302 its menu, 303 hosting the scene; setState(300) resumes a
 * saved slot, and 306, 307 and 308 lead the story on after the plant or reward, win and exit
 * texts.
 */
public class GameMenu extends BaseScreen implements Runnable {

    private static final String[] ENTRIES = {"剧情模式", "挑战模式"};
    protected final GardenWarScene scene;
    private Image back;
    private int choice;

    public GameMenu(GameData game) {
        super(game);
        scene = game.getEngine();
    }

    public void init() {
        back = DrawUtil.loadImage("/mainback.png");
        state = 302;
    }

    /** Brings the menu back after a run. */
    public void reset() {
        // Key focus is released only if this scene holds it, so another scene's registration stays
        // as it is.
        dialogHost.register(scene, false);
        state = 302;
    }

    protected void start(int mode) {
        scene.mode = mode;
        scene.variant = 0;
        // Both flags are true only for the story, mode 11; the challenge starts with both false.
        scene.hasPendingAction = scene.hasQuest = mode == 11;
        // Each run starts with fresh stats, so the level count begins again.
        GameData.stats = new Stats();
        if (mode == 11) {
            scene.plotId = 0;
            // Takes the first slot without a save, stopping at 2: saves {true, false, true} give
            // slot 1, and three saves reuse slot 2.
            while (scene.plotId < 2 && GameData.saveExists[scene.plotId])
                scene.plotId++;
        }
        scene.init();
        scene.setState(14);
        state = 303;
    }

    /** Shows the loading screen while a thread prepares the plot. */
    private void startLoading() {
        // The loading screen can measure its time from this start point.
        scene.loadStart = System.currentTimeMillis();
        scene.setState(20);
        new Thread(this).start();
    }

    public void run() {
        // Runs on the thread from startLoading, outside the frame loop; loadReady tells the scene
        // that preparation has finished.
        scene.plot.prepare();
        scene.loadReady = true;
    }

    /** Acts on the scene's requests: the intro leads to loading, a faded title back to play. */
    public void update() {
        // Does nothing unless this screen hosts the scene and the scene has flagged a switch.
        if (state != 303 || !GardenWarScene.switchPending)
            return;
        Plot plot = scene.plot;
        // State 14 is the intro state set by start, so the intro always leads into loading.
        if (GardenWarScene.state == 14)
            startLoading();
        else if (GardenWarScene.state == 16 && !plot.textShowing && !plot.winShowing && !plot.loseShowing
                && !plot.exitShowing && !plot.plantShowing && !plot.dialogShowing)
            scene.setState(15);
    }

    public void paint(Graphics g) {
        if (state == 303) {
            // While hosting, the scene draws the whole screen instead of the menu.
            scene.paint(g);
        } else {
            g.drawImage(back, 0, 0, 20);
            g.setFont(Config.font);
            for (int i = 0; i < ENTRIES.length; i++) {
                g.setColor(i == choice ? 0xff0000 : 0xffffff);
                g.drawString(ENTRIES[i], 120, 140 + i * 30, Graphics.HCENTER | Graphics.TOP);
            }
            softKeys.draw(g, 2, -1, 4);
        }
        // Drawn last so the dialog sits over the scene or the menu.
        if (dialogManager.visible)
            dialogManager.render();
    }

    public void keyPressed(int keyCode) {
        if (state == 303) {
            scene.keyPressed(keyCode);
            return;
        }
        switch (keyCode) {
            case -1:
            case 50:
            case -2:
            case 56:
                // Each of these keys flips choice between 0 and 1, which works because there are
                // exactly two entries.
                choice = 1 - choice;
                break;
            case -6:
            case -5:
            case 53:
                start(choice == 0 ? 11 : 13);
                break;
            case -7:
                game.getScreenManager().show(2);
                break;
        }
    }

    public void pointerPressed(int x, int y) {
    }

    /** Dialog 1 is the war scene's reward question: OK accepts it, -7 only closes it. */
    public void onDialogResult(int dialogId, int keyCode) {
        // Any other key leaves the dialog open.
        if (keyCode != -6 && keyCode != -5 && keyCode != -7)
            return;
        dialogManager.close();
        // Only OK on dialog 1 sets accepted; the scene reads that flag.
        if (dialogId == 1 && keyCode != -7)
            dialogManager.accepted = true;
    }

    public void setState(int newState) {
        Plot plot = scene.plot;
        switch (newState) {
            case 300:
                scene.hasPendingAction = scene.hasQuest = true;
                state = 303;
                startLoading();
                return;
            case 306:
                // The reward is added to the wallet and set to 0 so it is not paid twice, and only
                // when no dialog is showing.
                if (!plot.dialogShowing) {
                    GameData.wallet.money += plot.reward;
                    plot.reward = 0;
                    plot.exitShowing = true;
                }
                scene.setState(16);
                return;
            case 307:
                GameData.stats.level++;
                // Passing the last title ends the story: with three titles, level 3 becomes 4 and
                // the scene goes to state 18.
                if (GameData.stats.level > Config.stageTitles.length) {
                    scene.setState(18);
                    return;
                }
                plot.plantShowing = true;
                plot.dialogShowing = true;
                scene.setState(16);
                return;
            case 308:
                // The slot is written before scene.init, so it records the plot and stats as they
                // stand at the end of the stage.
                saveSlot();
                scene.variant = 0;
                scene.init();
                startLoading();
                return;
        }
        state = newState;
    }

    /**
     * Writes the story's slot in the layouts GardenScreen2 and GardenWarScene.loadPlot read, and
     * marks it.
     */
    private void saveSlot() {
        int slot = scene.plotId;
        Plot plot = scene.plot;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            Vector owned = game.items.getItems();
            // The count comes first, then every id, then every unlocked flag in the same order, so
            // the reader must read the ids before the flags.
            out.writeShort(owned.size());
            for (int i = 0; i < owned.size(); i++)
                out.writeByte(((ShopItem) owned.elementAt(i)).id);
            for (int i = 0; i < owned.size(); i++)
                out.writeBoolean(((ShopItem) owned.elementAt(i)).unlocked);
            out.writeShort(GameData.wallet.money);
            out.writeByte(plot.cursorX);
            out.writeByte(plot.cursorY);
            RecordStore.write("gardenWar_plotSave_start_" + slot, bytes.toByteArray());
            bytes = new ByteArrayOutputStream();
            out = new DataOutputStream(bytes);
            Stats stats = GameData.stats;
            out.writeByte(stats.level);
            out.writeShort(stats.gold);
            out.writeShort(stats.food);
            out.writeByte(stats.rank);
            out.writeShort(stats.exp);
            out.writeByte(stats.day);
            out.writeBoolean(stats.unlocked);
            out.writeShort(plot.garden.info.score);
            PlotGarden roster = plot.garden.getState();
            // The kinds are written for every slot, with 0 for an empty one, but details only for
            // filled slots; the reader uses the kinds to know which detail blocks follow.
            out.writeByte(roster.slotCount);
            if (roster.slotCount != 0) {
                for (int i = 0; i < roster.slots.length; i++)
                    out.writeByte(roster.slots[i] == null ? 0 : roster.slots[i].kind);
                for (int i = 0; i < roster.slots.length; i++) {
                    Slot unit = roster.slots[i];
                    if (unit == null)
                        continue;
                    out.writeShort(unit.x);
                    out.writeShort(unit.y);
                    out.writeShort(unit.w);
                    out.writeShort(unit.h);
                    out.writeShort(unit.z);
                    out.writeShort(unit.frame);
                    out.writeBoolean(unit.active);
                }
            }
            RecordStore.write("gardenWar_plotSave_end_" + slot, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        GameData.saveExists[slot] = true;
        // The slot is named after the level now reached: level 2 takes the second stage title.
        GameData.saveNames[slot] = Config.stageTitles[GameData.stats.level - 1];
        RecordStore.saveMark();
        RecordStore.saveInit();
    }

    public void release() {
        back = null;
    }
}
