/*
 * Builds the fixed catalogue once in the constructor and derives each entry's description and
 * price from its index. The player's weapons are kept as a Vector of references to the catalogue's
 * own weapon entries. The getters return the arrays themselves, and addVegetable, addProp and
 * setItem change flags on those shared entries, so every holder of a reference sees the change.
 */
package unnamed;

import java.util.Vector;

/**
 * The catalogue (animals, weapons, seeds, props) and the player's own weapons.
 */
public final class ItemFactory {

    private static final String[] ANIMALS = {"野兔", "田鼠", "麻雀", "乌鸦", "狐狸", "獾", "野猪", "猴子",
        "黄鼠狼", "刺猬", "山羊", "鹿", "狼", "熊", "野牛", "豪猪"};
    private static final String[] WEAPONS = {"木棍", "镰刀", "锄头", "弹弓", "铁锹", "斧头", "弓箭", "火把",
        "长矛", "铁叉", "猎枪", "\uff1f\uff1f\uff1f"};
    private static final String[] SEEDS = {"大白菜", "萝卜", "黄瓜", "茄子", "番茄", "辣椒", "南瓜", "西瓜",
        "\uff1f\uff1f\uff1f"};
    private static final String[] PROPS = {"青瓷壶", "肥料", "清风扫", "新行囊", "蔷薇花刺", "荆棘", "看家狗", "花猫"};
    private static final String[] PROP_TEXTS = {"给作物浇水。", "作物长得更快，可以反复购买。", "清除作物上的害虫。",
        "可以同时装备三种武器。", "增加篱笆的反弹伤害。", "篱笆上的荆棘。", "在菜园里巡逻的狗。", "在菜园里巡逻的猫。"};
    private static final int[] PROP_PRICES = {100, 20, 120, 150, 200, 180, 300, 300};

    /** The player's weapons. */
    public Vector items = new Vector();
    public ShopItem[] vegetables = new ShopItem[SEEDS.length];
    public ShopItem[] props = new ShopItem[PROPS.length];
    private final ShopItem[] animals = new ShopItem[ANIMALS.length];
    private final ShopItem[] weapons = new ShopItem[WEAPONS.length];

    public ItemFactory() {
        // Animal i gets life 1 + i/4, speed 1 + i%3 and price 10 + 5i; index 4 gets life 2, speed
        // 2 and price 30.
        for (int i = 0; i < animals.length; i++)
            animals[i] = new ShopItem(0, i, ANIMALS[i], "生命" + (1 + i / 4) + "，速度" + (1 + i % 3) + "，专偷蔬菜。", 10 + i * 5);
        // Weapon i gets attack 1 + i/3 and price 50 + 30i; index 11 gets attack 4 and price 380.
        for (int i = 0; i < weapons.length; i++)
            weapons[i] = new ShopItem(1, i, WEAPONS[i], "攻击力+" + (1 + i / 3) + "。", 50 + i * 30);
        // Seed i's text uses Plant's formulas: 20 + 5i seconds per level and a yield of 20 + 10i.
        // Index 2 reads 30 seconds and 40 coins and costs 30.
        for (int i = 0; i < vegetables.length; i++)
            vegetables[i] = new ShopItem(2, i, SEEDS[i], "生长" + (20 + i * 5) + "秒一级，收获" + (20 + i * 10) + "金。", 10 + i * 10);
        // Each prop takes its name, text and price from the three parallel arrays at the same
        // index.
        for (int i = 0; i < props.length; i++)
            props[i] = new ShopItem(3, i, PROPS[i], PROP_TEXTS[i], PROP_PRICES[i]);
    }

    public static Vector toVector(ShopItem[] list) {
        Vector vector = new Vector();
        for (int i = 0; i < list.length; i++)
            vector.addElement(list[i]);
        return vector;
    }

    public ShopItem[] getAnimals() {
        return animals;
    }

    public ShopItem[] getWeapons() {
        return weapons;
    }

    public ShopItem[] getVegetables() {
        return vegetables;
    }

    public Vector getItems() {
        return items;
    }

    /** Gives the player the weapon with that id. */
    public void addItem(int id) {
        items.addElement(weapons[id]);
    }

    /**
     * Sets the flag on every owned weapon with that id. These are the catalogue's own objects, so
     * getWeapons shows the flag too.
     */
    public void setItem(int id, boolean unlocked) {
        for (int i = 0; i < items.size(); i++)
            if (((ShopItem) items.elementAt(i)).id == id)
                ((ShopItem) items.elementAt(i)).unlocked = unlocked;
    }

    /** Equips the weapon with that id for a run unless the player has it already. */
    public void load(int id) {
        // Because of this check, loading the same id again still leaves a single entry.
        if (!items.contains(weapons[id]))
            addItem(id);
    }

    public void clear() {
        items.removeAllElements();
    }

    public void addVegetable(int id) {
        vegetables[id].owned = true;
    }

    public void addProp(int id) {
        props[id].owned = true;
    }
}
