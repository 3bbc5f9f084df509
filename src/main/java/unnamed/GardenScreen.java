/*
 * Runs the garden screen on top of a shared garden scene: init restores saved flags, plants and
 * pet from the "gardenWar_garden" record and marks each plant's 2x2 cell block in occupiedSlots. A
 * state number picks the mode: 400 hands drawing and touch to the scene, 401 is a shop with a seed
 * tab and a prop tab, 402 draws only the player state, and 403 places a newly bought seed on a
 * free plot. keyPressed moves the selections and opens confirmation dialogs, and onDialogResult
 * carries out the purchase, removal or save they confirm. setState frees the images of the state
 * being left and loads those of the state being entered, so images exist only while their state is
 * active.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GardenScreen extends BaseScreen {
	/**
	 * Shared scene from GameData; its playerState is also kept in playerState, so both names reach
	 * the same object.
	 */
	private GardenWarScene scene;
	private PlayerState playerState;
	private GardenData garden;

	private Image backImage;
	private Image topImage;
	private Image titleImage;
	private Image selectImage;
	/**
	 * Frame drawn around the selected shop cell; owns resources freed through its own release().
	 */
	private SelectCursor cursor;
	private Image smallDigits;
	private Image vegeIcons;
	private Image propIcons;
	private Image plotCursor;
	private Image rankImage;
	private Image arrowImage;
	private TextBlock descriptionText;

	// 0 = seed tab, 1 = prop tab
	private int selectedTab;
	// true while the tab header has the focus instead of the item grid
	private boolean tabFocused;
	/**
	 * Index into vegeList on the seed tab or itemList on the prop tab, laid out three per row, so
	 * cell row = index / 3 and column = index % 3; for example index 4 is drawn at x 48 + 55 =
	 * 103, y 55 + 42 = 97.
	 */
	private int selectedIndex;
	/**
	 * Built from game.items.props on the first prop-tab frame painted and kept afterwards; the key
	 * and dialog handlers index it without a null check.
	 */
	private Vector itemList;
	/**
	 * Built from game.items.vegetables on the first seed-tab frame painted, then reused like
	 * itemList.
	 */
	private Vector vegeList;
	/**
	 * Plant created when a seed purchase is confirmed; state 403 gives it a position and sets its
	 * planted flag.
	 */
	private Plant newPlant;
	/**
	 * Plot cursor column 0 to 4 and, in pY, row 0 to 5, in slot units; each slot spans two grid
	 * cells because the plant gets row = pY << 1 and col = pX << 1.
	 */
	private int pX;
	private int pY;
	/**
	 * Counts frames painted while the tab header has focus; only its value modulo 4 is used.
	 */
	private int arrowTick;
	private Image largeDigits;
	private Image moneyIcon;
	/**
	 * Planting slots [row / 2][col / 2]; a plant at grid row 4, column 6 occupies slot [2][3].
	 */
	private boolean[][] occupiedSlots = new boolean[6][5];
	/**
	 * Scratch flag set by the free-slot scans; the scans only ever set it true, so callers clear
	 * it after use.
	 */
	private boolean hasEmptySlot;

	public GardenScreen(GameData gameData) {
		super(gameData);
	}

	/**
	 * The scene's frameDelay is set before scene.init() and then copied to the player state. state
	 * is assigned directly rather than through setState, so no image is loaded or released on
	 * entry.
	 */
	@Override public final void init() {
		this.scene = game.getGardenWarScene();
		this.scene.frameDelay = 10;
		this.scene.init();
		this.scene.setState(15);
		this.playerState = this.scene.playerState;
		this.playerState.frameDelay = this.scene.frameDelay;
		this.garden = this.playerState.world.getGarden();
		state = 400;

		if(RecordStore.exists("gardenWar_init")) {
			RecordStore.loadInit();
		}

		if(RecordStore.exists("gardenWar_mark")) {
			RecordStore.loadMark();
		}

		// restore the saved garden
		if(RecordStore.exists("gardenWar_garden")) {
			try {
				byte[] data = RecordStore.read("gardenWar_garden", 1);
				ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
				DataInputStream in = new DataInputStream(byteStream);
				GardenData gardenData = this.playerState.world.getGarden();
				ToolData petHolder = this.playerState.world.getPetHolder();
				this.playerState.introShown = in.readBoolean();
				this.playerState.gardenUnlocked = in.readBoolean();
				this.playerState.storyPlanted = in.readBoolean();
				this.playerState.storyMode = in.readBoolean();
				byte count;
				// The read order here must match, field for field, the write order in
				// onDialogResult for dialog 6. Adding, removing or reordering a field on one side
				// only misreads every later field. The count is one signed byte, so it round-trips
				// only for 0 to 127 plants.
				if((count = in.readByte()) != 0) {
					gardenData.plants.removeAllElements();
				}

				for(int index = 0; index < count; ++index) {
					Plant plant = gardenData.createPlant(in.readByte());
					plant.growthStage = in.readByte();
					plant.row = in.readByte();
					plant.col = in.readByte();
					plant.quality = in.readByte();
					plant.watered = in.readBoolean();
					plant.thirsty = in.readBoolean();
					plant.infested = in.readBoolean();
					plant.ripe = in.readBoolean();
					plant.withered = in.readBoolean();
					plant.fertilized = in.readBoolean();
					plant.guarded = in.readBoolean();
					plant.stolen = in.readBoolean();
					plant.mature = in.readBoolean();
					plant.planted = in.readBoolean();
					plant.grown = in.readBoolean();
					plant.dead = in.readBoolean();
					plant.x = in.readShort();
					plant.growTime = in.readShort();
					plant.y = in.readShort();
					plant.waterTime = in.readShort();
					plant.bugTime = in.readShort();
					plant.yield = in.readShort();
					plant.plantTime = in.readLong();
					plant.lastWaterTime = in.readLong();
					plant.lastBugTime = in.readLong();
					plant.lastGrowTime = in.readLong();
					plant.ripeTime = in.readLong();
					plant.witherTime = in.readLong();
					gardenData.plants.removeElementAt(index);
					gardenData.plants.insertElementAt(plant, index);
				}

				// One flag byte says whether a pet follows; without it the current pet holder is
				// left as it was.
				if(in.readBoolean()) {
					petHolder.createPet(in.readByte());
					petHolder.pet.x = in.readShort();
					petHolder.pet.y = in.readShort();
					petHolder.pet.targetX = in.readShort();
					petHolder.pet.targetY = in.readShort();
				}

				in.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		// Rebuilds the slot map from every plant in the garden, whether it came from the record or
		// was already there; two plants in the same 2x2 block share one slot.
		for(int index = 0; index < this.garden.plants.size(); ++index) {
			Plant plant;
			this.occupiedSlots[(plant = (Plant)this.garden.plants.elementAt(index)).row / 2][plant.col / 2] = true;
		}

	}

	@Override public final void paint(Graphics g) {
		switch(state) {
		case 400:
			this.scene.paint(g);
			break;
		// Shop view: player state underneath, a top bar, seven background strips, money, title,
		// tab arrows, the item grid and the description of the selected item.
		case 401: {
			int row = 0;
			int column = 0;
			String text = null;
			this.scene.playerState.paint(g);
			Image back = this.backImage;
			int y = 0;
			// The top image is drawn a second time with transform 3, shifted right by its own
			// width, so the two copies form one bar.
			SelectCursor.drawTransformed(g, this.topImage, 0, 0, this.topImage.getWidth(), this.topImage.getHeight(), 0, y + 0, 0, 0);
			SelectCursor.drawTransformed(g, this.topImage, 0, 0, this.topImage.getWidth(), this.topImage.getHeight(), 3, y + 0 + this.topImage.getWidth(), -1, 0);
			y += 0 + this.topImage.getHeight();
			g.drawImage(this.softKeys.barImage, 120, y + 0, 17);
			y += 26;

			int line;
			int gap;
			// The background image is cut into three horizontal thirds: strips 0 and 4 use the top
			// third, 3 and 6 the bottom third, and the rest the middle, with strips from 4 on
			// moved down by 10 pixels. This forms two panels of four and three strips; for a
			// 60-pixel-high image, strip 5 is drawn at y + 10 + 100.
			for(line = 0; line < 7; ++line) {
				gap = 0;
				if(line > 3) {
					gap = 10;
				}

				if(line == 0 || line == 4) {
					DrawUtil.drawRegion(g, back, 0, 0, back.getWidth(), back.getHeight() / 3, 0, y + 0 + gap + line * back.getHeight() / 3);
				} else if(line == 3 || line == 6) {
					DrawUtil.drawRegion(g, back, 0, 2 * back.getHeight() / 3, back.getWidth(), back.getHeight() / 3, 0, y + 0 + gap + line * back.getHeight() / 3);
				} else {
					DrawUtil.drawRegion(g, back, 0, 1 * back.getHeight() / 3, back.getWidth(), back.getHeight() / 3, 0, y + 0 + gap + line * back.getHeight() / 3);
				}
			}

			g.drawImage(this.softKeys.barImage, 120, 210, 33);
			g.setColor(16777215);
			g.fillRoundRect(75, 191, 90, 13, 12, 12);
			g.setColor(16711680);
			g.drawRoundRect(74, 190, 92, 15, 12, 12);
			g.drawImage(this.softKeys.barImage, 120, 320, 33);
			// Only the lower half of the money icon image is drawn.
			DrawUtil.drawRegion(g, this.moneyIcon, 0, this.moneyIcon.getHeight() >> 1, this.moneyIcon.getWidth(), this.moneyIcon.getHeight() >> 1, 70, 30);
			DrawUtil.drawNumber(g, this.largeDigits, "" + GameData.wallet.money, 90, 30);
			// Shows the bottom quarter of the title image, centred by (240 - width) >> 1; a
			// 100-pixel-wide image starts at x 70.
			DrawUtil.drawRegion(g, this.titleImage, 0, 3 * this.titleImage.getHeight() / 4, this.titleImage.getWidth(), this.titleImage.getHeight() / 4, 240 - this.titleImage.getWidth() >> 1, 3);
			if(this.tabFocused) {
				// The arrow sits at y 25 when arrowTick % 4 is 2 or 3 and at y 20 otherwise, so it
				// bobs by 5 pixels every two frames.
				++this.arrowTick;
				if(this.selectedTab == 0) {
					if(this.arrowTick % 4 > 1) {
						g.drawImage(this.arrowImage, 30, 25, 33);
					} else {
						g.drawImage(this.arrowImage, 30, 20, 33);
					}
				} else if(this.selectedTab == 1) {
					if(this.arrowTick % 4 > 1) {
						g.drawImage(this.arrowImage, 205, 25, 33);
					} else {
						g.drawImage(this.arrowImage, 205, 20, 33);
					}
				}
			}

			if(this.selectedTab == 0) {
				this.softKeys.drawTabs(g, 12, -1, 19, 401);
				if(this.vegeList == null) {
					this.vegeList = ItemFactory.toVector(game.items.vegetables);
				}

				for(int index = 0; index < this.vegeList.size(); ++index) {
					ShopItem item = (ShopItem)this.vegeList.elementAt(index);
					// The vegetable icon image is a strip of nine equal icons picked by iconIndex;
					// with a 270-pixel-wide strip, icon 2 starts at x 60.
					DrawUtil.drawRegion(g, this.vegeIcons, item.iconIndex * this.vegeIcons.getWidth() / 9, 0, this.vegeIcons.getWidth() / 9, this.vegeIcons.getHeight(), 48 + column * 55, 55 + row * 42);
					g.drawImage(this.rankImage, 48 + column * 55, 82 + row * 42, 20);
					DrawUtil.drawNumberAligned(g, this.smallDigits, "" + item.price, 52 + column * 55, 82 + row * 42, false, 20);

					// column and row advance after each item is drawn, giving the three-per-row
					// layout that selectedIndex also assumes.
					if(++column > 2) {
						column = 0;
						++row;
					}

					// The match is against item.index, not the loop counter, while the cursor
					// position is computed from selectedIndex.
					if(this.selectedIndex == item.index) {
						if(!this.tabFocused) {
							this.cursor.drawFrame(g, 0, 48 + this.selectedIndex % 3 * 55, 55 + 42 * (this.selectedIndex / 3));
						}

						g.setColor(0);
						g.drawString(item.name, 120, 190, 17);
						text = item.description;
						// The TextBlock is built once per selection; the key handler nulls
						// descriptionText whenever the selection moves, so the next frame rebuilds
						// it from the newly selected item.
						if(this.descriptionText == null) {
							this.descriptionText = new TextBlock(text, 164, 56);
						}
					}

					if(item.owned) {
						// The owned marker uses the loop index, which gives the same cell as
						// column and row because both follow three items per row.
						g.drawImage(this.selectImage, 48 + index % 3 * 55, 55 + index / 3 * 42, 0);
					}
				}
			} else {
				if(this.itemList == null) {
					this.itemList = ItemFactory.toVector(game.items.props);
				}

				for(int index = 0; index < this.itemList.size(); ++index) {
					ShopItem item = (ShopItem)this.itemList.elementAt(index);
					// Prop icons come from a strip of eight equal icons, picked the same way as
					// vegetable icons.
					DrawUtil.drawRegion(g, this.propIcons, item.iconIndex * this.propIcons.getWidth() / 8, 0, this.propIcons.getWidth() / 8, this.propIcons.getHeight(), 48 + column * 55, 55 + row * 42);
					g.drawImage(this.rankImage, 48 + column * 55, 82 + row * 42, 20);
					DrawUtil.drawNumberAligned(g, this.smallDigits, "" + item.price, 52 + column * 55, 82 + row * 42, false, 20);

					if(++column > 2) {
						column = 0;
						++row;
					}

					if(this.selectedIndex == item.index) {
						if(!this.tabFocused) {
							this.cursor.drawFrame(g, 0, 48 + this.selectedIndex % 3 * 55, 55 + 42 * (this.selectedIndex / 3));
						}

						g.setColor(0);
						g.drawString(item.name, 120, 190, 17);
						text = item.description;
						if(this.descriptionText == null) {
							this.descriptionText = new TextBlock(text, 164, 56);
						}
					}
				}

				this.softKeys.drawTabs(g, 13, -1, 18, 401);
			}

			// The description is shown only when a grid item matched the selection and the grid,
			// not the tab header, has focus.
			if(text != null && !this.tabFocused) {
				this.descriptionText.draw(g, 35, 213, 6826507);
			}

			this.softKeys.draw(g, 9, -1, 3);
			break;
		}
		case 402:
			this.scene.playerState.paint(g);
			break;
		// Plot view for a bought seed: each planted plant drawn at its grid cell, then the plot
		// cursor over the slot being chosen.
		case 403:
			g.fillRect(0, 0, 240, 320);
			this.scene.playerState.paint(g);

			for(int index = 0; index < this.playerState.getWorld().getGarden().plants.size(); ++index) {
				Plant plant;
				if((plant = (Plant)this.playerState.world.getGarden().plants.elementAt(index)).planted) {
					// Plant positions are copied from PlayerState.grid on every frame, so saved x
					// and y values are overwritten here.
					plant.x = PlayerState.grid[plant.row][plant.col].x;
					plant.setY(PlayerState.grid[plant.getRow()][plant.getCol()].getY());
					// A level-0 plant is drawn with the plot cursor image, a fully grown one with
					// its second image and any other with its first, raised by 7 pixels.
					if(plant.getLevel() == 0) {
						g.drawImage(this.plotCursor, plant.getX(), plant.getY(), 3);
					} else if(plant.getLevel() == plant.getMaxLevel()) {
						g.drawImage(plant.getImages()[1], plant.getX(), plant.getY() - 7, 3);
					} else {
						g.drawImage(plant.getImages()[0], plant.getX(), plant.getY() - 7, 3);
					}

					g.setColor(65280);
					g.drawString("Lv:" + plant.getLevel(), plant.getX() - 7, plant.getY() + 7, 20);
					g.setColor(0);
				}
			}

			// The shift binds after the multiplication, so the offset is (pX * cellWidth) * 2;
			// with pX 2 and cellWidth 20 the cursor sits at gridLeft + 80.
			g.drawImage(this.plotCursor, this.playerState.gridLeft + (this.pX * this.playerState.cellWidth << 1), this.playerState.gridTop + (this.pY * this.playerState.cellHeight << 1), 3);
			this.softKeys.draw(g, 7, -1, 4);
			break;
		default:
			break;
		}

		// An open dialog is drawn over whichever state is showing.
		if(this.dialogManager.visible) {
			this.dialogManager.render();
		}

	}

	/**
	 * Drops the shop and plot images without changing state.
	 */
	@Override public final void release() {
		this.backImage = null;
		this.titleImage = null;
		this.selectImage = null;
		if(this.cursor != null) {
			this.cursor.release();
			this.cursor = null;
		}

		this.smallDigits = null;
		this.vegeIcons = null;
		this.propIcons = null;
		this.plotCursor = null;
		this.rankImage = null;
		this.arrowImage = null;
		this.descriptionText = null;
	}

	@Override public final void onResume() {
	}

	@Override public final void keyPressed(int keyCode) {
		switch(state) {
		case 401:
			switch(keyCode) {
			// Leaves the shop: the selection resets and input goes back to the player state in
			// state 400.
			case -7:
				this.selectedIndex = 0;
				dialogHost.register(this.playerState, true);
				setState(400);
				break;
			case -6:
			case -5:
			case 53:
				// Confirm does nothing while the tab header has focus.
				if(!this.tabFocused) {
					if(this.selectedTab != 0) {
						ShopItem prop = (ShopItem)this.itemList.elementAt(this.selectedIndex);
						// Prop indices 0, 2, 3, 4 and 5 are one-time purchases: if the matching
						// GameData flag is already set, a notice opens and nothing is bought.
						// Index 1 and higher indices skip this check.
						switch(this.selectedIndex) {
						case 0:
							if(GameData.hasWateringPot) {
								this.dialogManager.show(2, "\u60a8\u5df2\u7ecf\u62e5\u6709\u4e86\u9752\u74f7\u58f6\u3002");
								return;
							}
							break;
						case 1:
						default:
							break;
						case 2:
							if(GameData.hasBugSweeper) {
								this.dialogManager.show(2, "\u60a8\u5df2\u7ecf\u62e5\u6709\u4e86\u6e05\u98ce\u626b\u3002");
								return;
							}
							break;
						case 3:
							if(GameData.hasExtraBag) {
								this.dialogManager.show(2, "\u60a8\u5df2\u7ecf\u62e5\u6709\u4e86\u4e00\u4e2a\u65b0\u884c\u56ca\u3002");
								return;
							}
							break;
						case 4:
							if(GameData.hasRoseThorns) {
								this.dialogManager.show(2, "\u60a8\u5df2\u7ecf\u8d2d\u4e70\u4e86\u8537\u8587\u82b1\u523a\u3002");
								return;
							}
							break;
						case 5:
							if(GameData.hasThorns) {
								this.dialogManager.show(2, "\u60a8\u5df2\u7ecf\u8d2d\u4e70\u4e86\u8346\u68d8\u3002");
								return;
							}
						}

						// Affordable props get a confirmation dialog (5); otherwise a notice
						// dialog (2) opens.
						if(prop.price <= GameData.wallet.money) {
							this.dialogManager.show(5, "\u60a8\u786e\u5b9a\u8981\u8d2d\u4e70" + prop.name + "\uff1f");
						} else {
							this.dialogManager.show(2, "\u60a8\u7684\u91d1\u989d\u4e0d\u8db3\uff01\u7ee7\u7eed\u52a0\u6cb9\uff01");
						}
					} else {
						// In story mode only the first seed may be bought.
						if(this.playerState.storyMode && this.selectedIndex != 0) {
							this.dialogManager.show(2, "\u5267\u60c5\u6a21\u5f0f\u4e2d\uff0c\u4e0d\u80fd\u8d2d\u4e70\u5176\u4ed6\u79cd\u5b50\uff01\u8bf7\u8d2d\u4e70\u5927\u767d\u83dc\u5b8c\u6210\u5267\u60c5\uff01");
							return;
						}

						ShopItem seed = (ShopItem)this.vegeList.elementAt(this.selectedIndex);
						if(seed.price <= GameData.wallet.money) {
							// When the seed name equals one fixed string, a different fixed word
							// is shown in the prompt in its place.
							this.dialogManager.show(4, "\u60a8\u786e\u5b9a\u8981\u8d2d\u4e70" + (seed.name.equals("\uff1f\uff1f\uff1f") ? "\u8be5\u4f5c\u7269" : seed.name) + "\uff1f");
						} else {
							this.dialogManager.show(2, "\u60a8\u7684\u91d1\u989d\u4e0d\u8db3\uff01\u7ee7\u7eed\u52a0\u6cb9\uff01");
						}
					}
				}
				break;
			case -4:
			case 54:
				// With the header focused the tab index moves right, clamped at 1; in the grid the
				// selection wraps, so with nine items index 8 moves to 0.
				if(this.tabFocused) {
					++this.selectedTab;
					if(this.selectedTab > 1) {
						this.selectedTab = 1;
					}
				} else {
					this.descriptionText = null;
					if(this.selectedTab == 0) {
						++this.selectedIndex;
						if(this.selectedIndex > this.vegeList.size() - 1) {
							this.selectedIndex = 0;
						}
					} else {
						++this.selectedIndex;
						if(this.selectedIndex > this.itemList.size() - 1) {
							this.selectedIndex = 0;
						}
					}
				}
				break;
			case -3:
			case 52:
				// Mirror of the move right: the tab index clamps at 0 and the grid selection wraps
				// from 0 to the last item.
				if(this.tabFocused) {
					--this.selectedTab;
					if(this.selectedTab < 0) {
						this.selectedTab = 0;
					}
				} else {
					this.descriptionText = null;
					if(this.selectedTab == 0) {
						--this.selectedIndex;
						if(this.selectedIndex < 0) {
							this.selectedIndex = this.vegeList.size() - 1;
						}
					} else {
						--this.selectedIndex;
						if(this.selectedIndex < 0) {
							this.selectedIndex = this.itemList.size() - 1;
						}
					}
				}
				break;
			case -2:
			case 56:
				// Leaving the header resets selectedIndex to 0, so an index left over from the
				// other tab's list is never used. In the grid the selection moves down one row
				// unless that passes the end: with seven items, index 5 would become 8 and stays
				// at 5.
				if(this.tabFocused) {
					this.tabFocused = false;
					this.selectedIndex = 0;
					this.descriptionText = null;
				} else {
					this.descriptionText = null;
					if(this.selectedTab == 0) {
						this.selectedIndex += 3;
						if(this.selectedIndex > this.vegeList.size() - 1) {
							this.selectedIndex -= 3;
						}
					} else {
						this.selectedIndex += 3;
						if(this.selectedIndex > this.itemList.size() - 1) {
							this.selectedIndex -= 3;
						}
					}
				}
				break;
			case -1:
			case 50:
				// Moving up from the top row gives focus to the tab header, except on the seed tab
				// in story mode, where a notice opens and focus stays in the grid. Nothing happens
				// while the header already has focus.
				if(!this.tabFocused) {
					this.descriptionText = null;
					if(this.selectedTab == 0) {
						this.selectedIndex -= 3;
						if(this.selectedIndex < 0) {
							this.selectedIndex += 3;
							if(this.playerState.storyMode) {
								this.dialogManager.show(2, "\u5267\u60c5\u6a21\u5f0f\u4e2d\uff0c\u4e0d\u80fd\u8d2d\u4e70\u9053\u5177\uff01\u8bf7\u8d2d\u4e70\u5927\u767d\u83dc\u5b8c\u6210\u5267\u60c5\uff01");
								return;
							}

							this.tabFocused = true;
						}
					} else {
						this.selectedIndex -= 3;
						if(this.selectedIndex < 0) {
							this.selectedIndex += 3;
							this.tabFocused = true;
						}
					}
				}
			}
			break;
		case 403:
			switch(keyCode) {
			case -6:
			case -5:
			case 53:
				// A slot maps to grid cells by doubling: slot pY 2, pX 3 gives row 4, column 6.
				this.newPlant.row = this.pY << 1;
				this.newPlant.col = this.pX << 1;
				this.newPlant.planted = true;
				this.occupiedSlots[this.pY][this.pX] = true;
				this.pX = 0;
				this.pY = 0;
				this.hasEmptySlot = false;

				int slotRow;
				int slotCol;
				// Rescans all 30 slots and, if one is free, moves the cursor to the first free
				// slot in row-major order, starting from slot 0,0.
				for(slotRow = 0; slotRow < 6; ++slotRow) {
					for(slotCol = 0; slotCol < 5; ++slotCol) {
						if(!this.occupiedSlots[slotRow][slotCol]) {
							this.hasEmptySlot = true;
						}
					}
				}

				// move the plot cursor to the first free slot
				if(this.hasEmptySlot) {
					while(this.occupiedSlots[this.pY][this.pX]) {
						++this.pX;
						if(this.pX > 4) {
							++this.pY;
							if(this.pY > 5) {
								this.pY = 0;
							}

							this.pX = 0;
						}
					}
				}

				// Planting in story mode ends the story step and records that the story seed was
				// planted.
				if(this.playerState.storyMode) {
					this.playerState.storyMode = false;
					this.playerState.storyPlanted = true;
				}

				dialogHost.register(this.playerState, true);
				setState(400);
				break;
			case -4:
			case 54:
				// Steps one slot in row-major order, wrapping from the last slot to the first,
				// then skips occupied slots. The skip loop ends only on a free slot, so it needs
				// at least one; entry to 403 passes through the free-slot check on seed purchase.
				++this.pX;
				if(this.pX > 4) {
					++this.pY;
					if(this.pY > 5) {
						this.pY = 0;
					}

					this.pX = 0;
				}

				while(this.occupiedSlots[this.pY][this.pX]) {
					++this.pX;
					if(this.pX > 4) {
						++this.pY;
						if(this.pY > 5) {
							this.pY = 0;
						}

						this.pX = 0;
					}
				}
				break;
			case -3:
			case 52:
				// Steps backwards in row-major order, wrapping from slot 0,0 to 5,4, then skips
				// occupied slots the same way.
				--this.pX;
				if(this.pX < 0) {
					--this.pY;
					if(this.pY < 0) {
						this.pY = 5;
					}

					this.pX = 4;
				}

				while(this.occupiedSlots[this.pY][this.pX]) {
					--this.pX;
					if(this.pX < 0) {
						--this.pY;
						if(this.pY < 0) {
							this.pY = 5;
						}

						this.pX = 4;
					}
				}
				break;
			case -2:
			case 56:
				// Vertical moves stay in column pX and wrap from row 5 to row 0, skipping occupied
				// slots in that column.
				++this.pY;
				if(this.pY > 5) {
					this.pY = 0;
				}

				while(this.occupiedSlots[this.pY][this.pX]) {
					++this.pY;
					if(this.pY > 5) {
						this.pY = 0;
					}
				}
				break;
			case -1:
			case 50:
				--this.pY;
				if(this.pY < 0) {
					this.pY = 5;
				}

				while(this.occupiedSlots[this.pY][this.pX]) {
					--this.pY;
					if(this.pY < 0) {
						this.pY = 5;
					}
				}
			}
		}

	}

	@Override public final void onHide() {
	}

	@Override public final void pointerPressed(int event, int value) {
		// Touch reaches the scene only in state 400 and only when neither a dialog nor the network
		// prompt is showing.
		if(this.state == 400 && !this.dialogManager.visible && !NetworkPrompt.visible) {
			this.scene.pointerPressed(event, value);
		}
	}

	/**
	 * The blocks below each test dialogId on their own, so no two run in one call; a dialog opened
	 * from one block reports its result in a later call.
	 */
	@Override public final void onDialogResult(int dialogId, int keyCode) {
		if(dialogId == 6) {
			switch(keyCode) {
			case -7:
				this.dialogManager.close();
				dialogHost.register(this.playerState, true);
				setState(400);
				break;
			case -6:
			case -5:
				// persist the garden before leaving
				try {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					DataOutputStream out = new DataOutputStream(bytes);
					GardenData gardenData = this.playerState.world.getGarden();
					ToolData petHolder = this.playerState.world.getPetHolder();
					out.writeBoolean(this.playerState.introShown);
					out.writeBoolean(this.playerState.gardenUnlocked);
					out.writeBoolean(this.playerState.storyPlanted);
					out.writeBoolean(this.playerState.storyMode);
					out.writeByte(gardenData.plants.size());

					for(int index = 0; index < gardenData.plants.size(); ++index) {
						Plant plant = (Plant)gardenData.plants.elementAt(index);
						out.writeByte(plant.type);
						out.writeByte(plant.growthStage);
						out.writeByte(plant.row);
						out.writeByte(plant.col);
						out.writeByte(plant.quality);
						out.writeBoolean(plant.watered);
						out.writeBoolean(plant.thirsty);
						out.writeBoolean(plant.infested);
						out.writeBoolean(plant.ripe);
						out.writeBoolean(plant.withered);
						out.writeBoolean(plant.fertilized);
						out.writeBoolean(plant.guarded);
						out.writeBoolean(plant.stolen);
						out.writeBoolean(plant.mature);
						out.writeBoolean(plant.planted);
						out.writeBoolean(plant.isGrown());
						out.writeBoolean(plant.isDead());
						out.writeShort(plant.getX());
						out.writeShort(plant.getGrowTime());
						out.writeShort(plant.getY());
						out.writeShort(plant.getWaterTime());
						out.writeShort(plant.getBugTime());
						out.writeShort(plant.getYield());
						out.writeLong(plant.plantTime);
						out.writeLong(plant.getLastWaterTime());
						out.writeLong(plant.getLastBugTime());
						out.writeLong(plant.getLastGrowTime());
						out.writeLong(plant.getRipeTime());
						out.writeLong(plant.getWitherTime());
					}

					if(petHolder.pet == null) {
						out.writeBoolean(false);
					} else {
						out.writeBoolean(true);
						out.writeByte(petHolder.pet.type);
						out.writeShort(petHolder.pet.getX());
						out.writeShort(petHolder.pet.getY());
						out.writeShort(petHolder.pet.getTargetX());
						out.writeShort(petHolder.pet.getTargetY());
					}

					// The old record is deleted only once the new one is built, just before it is written.
					RecordStore.delete("gardenWar_garden");
					RecordStore.write("gardenWar_garden", bytes.toByteArray());
					bytes.close();
					out.close();
				} catch(Exception e) {
					// After a failed save the message is printed, and the screen still saves the
					// other records and leaves.
					System.out.println("\u4fdd\u5b58\u521d\u59cb\u5316\u53d8\u91cf\u51fa\u9519\uff01");
					e.printStackTrace();
				}

				// The other two records are saved even when the garden record failed.
				RecordStore.saveInit();
				RecordStore.saveMark();
				this.dialogManager.close();
				dialogHost.register(this.scene, false);
				// Setting prevState to the current state lets releaseResources free that state's
				// images before the scene is released and screen 2 is shown.
				this.prevState = this.state;
				this.releaseResources();
				this.scene.release();
				game.getScreenManager().show(2);
				break;
			default:
				break;
			}
		}

		// Information dialogs (21 and 2) only close on confirm.
		if(dialogId == 21) {
			switch(keyCode) {
			case -6:
			case -5:
				this.dialogManager.close();
			}
		}

		if(dialogId == 2) {
			switch(keyCode) {
			case -6:
			case -5:
				this.dialogManager.close();
			}
		}

		if(dialogId == 8) {
			switch(keyCode) {
			case -7:
				this.dialogManager.close();
				break;
			case -6:
			case -5:
				// Frees the removed plant's slot, using the same halving as init, so a later seed
				// can be placed there.
				this.occupiedSlots[this.playerState.selectedPlant.getRow() / 2][this.playerState.selectedPlant.getCol() / 2] = false;
				this.playerState.getWorld().getGarden().plants.removeElement(this.playerState.selectedPlant);
				this.dialogManager.close();
				break;
			}
		}

		if(dialogId == 4) {
			switch(keyCode) {
			case -7:
				this.dialogManager.close();
				break;
			case -6:
			case -5:
				// The seed is read from vegeList with selectedIndex, so the shop selection must
				// not change while this dialog is open.
				ShopItem seed = (ShopItem)this.vegeList.elementAt(this.selectedIndex);

				// Raises hasEmptySlot if any slot is free, then walks the cursor from its current
				// slot to the next free one.
				for(int slotRow = 0; slotRow < 6; ++slotRow) {
					for(int slotCol = 0; slotCol < 5; ++slotCol) {
						if(!this.occupiedSlots[slotRow][slotCol]) {
							this.hasEmptySlot = true;
						}
					}
				}

				if(this.hasEmptySlot) {
					while(this.occupiedSlots[this.pY][this.pX]) {
						++this.pX;
						if(this.pX > 4) {
							++this.pY;
							if(this.pY > 5) {
								this.pY = 0;
							}

							this.pX = 0;
						}
					}

					this.hasEmptySlot = false;

					// A failing spend only appends its message to GameData.costText; the seed is
					// still added and planting still goes on.
					try {
						GameData.costText = "cost:" + seed.getCost();
						GameData.wallet.spend(seed.getCost());
					} catch (Exception e) {
						GameData.costText = GameData.costText + "e:" + e.getMessage();
					}

					game.items.addVegetable(seed.getId());
					// The new plant is created from the seed id and placed in state 403;
					// setState(403) runs before the dialog closes.
					this.newPlant = this.scene.getPlayerState().getWorld().getGarden().createPlant(seed.getId());
					this.setState(403);
					this.dialogManager.close();
				} else {
					this.dialogManager.show(2, "\u6ca1\u6709\u8db3\u591f\u7684\u5730\u5757\u79cd\u690d\uff01");
					return;
				}
			}
		}

		// Replacing the pet: the item is read before the key is checked, then on confirm the cost
		// is spent and pet kind 0 is made for index 6, kind 1 for any other index.
		if(dialogId == 7) {
			ShopItem pet = (ShopItem)this.itemList.elementAt(this.selectedIndex);
			switch(keyCode) {
			case -7:
				this.dialogManager.close();
				break;
			case -6:
			case -5:
				GameData.wallet.spend(pet.getCost());
				game.items.addProp(pet.getId());
				if(this.selectedIndex == 6) {
					this.scene.getPlayerState().getWorld().getPetHolder().createPet(0);
				} else {
					this.scene.getPlayerState().getWorld().getPetHolder().createPet(1);
				}

				this.dialogManager.close();
				dialogHost.register(this.playerState, true);
				this.setState(400);
			}
		}

		if(dialogId == 5) {
			switch(keyCode) {
			case -7:
				this.dialogManager.close();
				break;
			case -6:
			case -5:
				// The dialog closes first, so a follow-up dialog opened below is the one left
				// showing.
				ShopItem prop = (ShopItem)this.itemList.elementAt(this.selectedIndex);
				this.dialogManager.close();
				switch(this.selectedIndex) {
				// Indices 0, 2, 3 and 4 spend, record the prop, set their GameData flag and show
				// an information dialog, staying in the shop by returning before control goes back
				// to the player.
				case 0:
					GameData.wallet.spend(prop.getCost());
					game.items.addProp(prop.getId());
					GameData.hasWateringPot = true;
					this.dialogManager.show(21, "\u60a8\u53ef\u4ee5\u5728\u83dc\u56ed\u4e2d\u5bf9\u690d\u7269\u4f7f\u7528\u6d47\u6c34\u64cd\u4f5c\u4e86\u3002");
					return;
				// Index 1 stores the current player mode in previousMode, switches to mode 5 with
				// boosted set, and then returns to the garden.
				case 1:
					GameData.wallet.spend(prop.getCost());
					game.items.addProp(prop.getId());
					this.scene.getPlayerState().paused = false;
					this.scene.getPlayerState().previousMode = this.scene.getPlayerState().mode;
					this.scene.getPlayerState().mode = 5;
					this.scene.getPlayerState().boosted = true;
					break;
				case 2:
					GameData.wallet.spend(prop.getCost());
					game.items.addProp(prop.getId());
					GameData.hasBugSweeper = true;
					this.dialogManager.show(21, "\u60a8\u53ef\u4ee5\u5728\u83dc\u56ed\u4e2d\u5bf9\u690d\u7269\u4f7f\u7528\u9664\u866b\u64cd\u4f5c\u4e86\u3002");
					return;
				case 3:
					GameData.wallet.spend(prop.getCost());
					game.items.addProp(prop.getId());
					GameData.hasExtraBag = true;
					this.dialogManager.show(21, "\u60a8\u53ef\u4ee5\u5728\u4fdd\u536b\u83dc\u56ed\u65f6\u540c\u65f6\u88c5\u5907\u4e09\u79cd\u6b66\u5668\u4e86\u3002");
					return;
				case 4:
					GameData.wallet.spend(prop.getCost());
					game.items.addProp(prop.getId());
					GameData.hasRoseThorns = true;
					this.dialogManager.show(21, "\u60a8\u53ef\u4ee5\u5728\u4fdd\u536b\u83dc\u56ed\u65f6\u8d2d\u4e70\u8537\u8587\u82b1\u523a\u6765\u589e\u52a0\u7bf1\u7b06\u7684\u53cd\u5f39\u4f24\u5bb3\u3002");
					return;
				// Index 5 sets its flag and stays in the shop with no message.
				case 5:
					GameData.wallet.spend(prop.getCost());
					game.items.addProp(prop.getId());
					GameData.hasThorns = true;
					return;
				// Indices 6 and 7 make a pet, kind 0 for index 6 and kind 1 for index 7; when a
				// pet already exists the replacement dialog (7) decides instead.
				case 6:
				case 7:
					// only one pet can be active; ask before replacing it
					if(this.scene.getPlayerState().getWorld().getPetHolder().pet != null) {
						this.dialogManager.show(7, "\u60a8\u6700\u591a\u53ea\u80fd\u8ba9\u4e00\u79cd\u5ba0\u7269\u4e3a\u81ea\u5df1\u5de5\u4f5c\uff01\u786e\u5b9a\u8981\u66ff\u6362\uff1f");
						return;
					}

					GameData.wallet.spend(prop.getCost());
					game.items.addProp(prop.getId());
					if(this.selectedIndex == 6) {
						this.scene.getPlayerState().getWorld().getPetHolder().createPet(0);
					} else {
						this.scene.getPlayerState().getWorld().getPetHolder().createPet(1);
					}
					break;
				// Any other index buys nothing and stays in the shop.
				default:
					return;
				}

				dialogHost.register(this.playerState, true);
				this.setState(400);
				return;
			}
		}

	}

	/**
	 * Frees the images of prevState only: nothing for 400, every shop image for 401, and the plot
	 * cursor for 402 and 403. descriptionText and the item lists are kept.
	 */
	private void releaseResources() {
		switch(this.prevState) {
		case 400:
			return;
		case 401:
			this.backImage = null;
			this.topImage = null;
			this.titleImage = null;
			this.selectImage = null;
			if(this.cursor != null) {
				this.cursor.release();
				this.cursor = null;
			}

			this.smallDigits = null;
			this.vegeIcons = null;
			this.propIcons = null;
			this.rankImage = null;
			this.arrowImage = null;
			this.largeDigits = null;
			this.moneyIcon = null;
			return;
		case 402:
		case 403:
			this.plotCursor = null;
			break;
		default:
			break;
		}

	}

	/**
	 * Switching to the current state does nothing, so its images are not reloaded. Otherwise the
	 * old state's images are freed before the new state's are loaded.
	 */
	@Override public final void setState(int newState) {
		if(state == newState) {
			return;
		} else {
			DrawUtil.log("gardenScreen", "onNextState|state = " + newState);
			this.prevState = this.state;
			this.releaseResources();
			this.state = newState;
			switch(this.state) {
			case 400:
				return;
			case 401:
				// The shop images are loaded fresh on every entry to 401, matching the release in
				// releaseResources when 401 is left.
				this.backImage = DrawUtil.loadImage("/menu/combineback.png");
				this.topImage = DrawUtil.loadImage("/menu/top.png");
				this.titleImage = DrawUtil.loadImage("/title.png");
				this.selectImage = DrawUtil.loadImage("/select.png");
				this.cursor = new SelectCursor("/", "xuanzekuang");
				this.smallDigits = DrawUtil.loadImage("/num1.png");
				this.vegeIcons = DrawUtil.loadImage("/menu/vegesicon.png");
				this.propIcons = DrawUtil.loadImage("/menu/propsicon.png");
				this.rankImage = DrawUtil.loadImage("/menu/rank.png");
				this.arrowImage = DrawUtil.loadImage("/garden/arrow.png");
				this.largeDigits = DrawUtil.loadImage("/num3.png");
				this.moneyIcon = DrawUtil.loadImage("/menu/mricon.png");
				return;
			case 402:
				return;
			case 403:
				// The plot cursor image is borrowed from the garden, so leaving 403 only drops
				// this reference.
				this.plotCursor = this.scene.playerState.world.getGarden().cursorImage;
				break;
			default:
				break;
			}
		}
	}
}
