package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Fonts, timings and the game's texts. Story entries are "speaker|text": speaker 0 is a fading
 * narration screen, 1 to 6 the speaker names of the war scene, and [ ] marks red text.
 */
public final class Config {

    public static boolean skipIntro = false;
    public static final Font font = Font.getFont(0, 0, 8);
    /** Frames a fading title or narration line takes. */
    public static int fadeFrames = 20;

    public static final String[] infoTexts = {
        "保卫小菜园 1.0  郑振华接过父亲的菜园，要保护蔬菜不被野兽吃掉。",
        "方向键移动，确定键打击来偷菜的动物。动物吃光粮食则失败。剧情模式赢得每一关；竞技模式比积分；菜园里可以种菜、浇水、除虫和收获。"
    };

    public static final String[] stageTitles = {"第一关 初守菜园", "第二关 野猪下山", "第三关 群兽来袭"};

    public static final String[] plotIntroTexts = {
        "1|振华，爹老了，这[菜园]以后就交给你了。",
        "3|振华，野兽下山来偷菜了！快拿起家伙！",
        "0|保卫小菜园"
    };

    public static final String[] challengeIntroTexts = {
        "4|挑战模式：野兽一波接一波，守住粮食越久越好！"
    };

    public static final String[] savedPlantTexts = {"2|振华，菜园里又种下了新的[种子]。"};
    public static final String[] savedExitTexts = {"3|今天的活干完了，回家歇歇吧。"};

    /** The reward talks end on a narration line, after which the reward is doubled or halved. */
    public static final String[] rewardGoodTexts1 = {"5|干得好！这些[赏钱]拿去吧。", "0|赏钱加倍"};
    public static final String[] rewardBadTexts1 = {"5|粮食丢了这么多，赏钱减半！", "0|赏钱减半"};
    public static final String[] rewardGoodTexts2 = {"4|东家说你是把好手，[赏钱]加倍！", "0|赏钱加倍"};
    public static final String[] rewardBadTexts2 = {"4|东家不太满意，只给一半。", "0|赏钱减半"};
    public static final String[] rewardGoodTexts3 = {"6|多亏了你，今年有[好收成]了！", "0|赏钱加倍"};
    public static final String[] rewardBadTexts3 = {"6|下次可要多加小心了。", "0|赏钱减半"};
}
