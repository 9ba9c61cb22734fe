package unnamed;

/**
 * Menu and dialog screen whose key handling depends on the string in command. Each branch either
 * posts an InputEvent or closes itself back to returnState.
 */
public final class MenuScreen extends BaseScreen {
   /**
    * Field initializers run after the BaseScreen constructor, so host must already be set by then.
    * The last entry is the height left below a 228-pixel offset and a 25-pixel margin; a 320-pixel
    * canvas gives 67.
    */
   private final int[] layout = {66, 228, 165, ((GameCanvas) super.host).getHeight() - 228 - 25};

   private String[] itemKeys;
   private String[] choiceKeys;
   private String[] answerKeys;
   private String footerText;
   private String command;
   private int selectedIndex;
   private InputHandler gameState;
   private AudioPlayer animator;

   private int counter;

   private int boxWidth2 = 20;
   private int frameIndex;
   private ArenaPlayer counterBox;
   private ArenaPlayer bodySprite;
   private int[] barLevels = {0, 0, 0, 0};
   private byte duration = 20;
   private boolean busy = false;
   private int[] thresholds = {10, 15, 18, 23};
   private byte[] heroIds;
   private boolean forward;
   private String[] helpLines;
   private final int[] gridDims = {8, 5};
   private boolean inputLocked;
   private boolean hasSound;
   private boolean confirmed;

   private void drawSelectedItem() {
      if (GameData.selectedMode == 100) {
         // The text width is layout[2] minus two grid columns minus 10, which is 165 - 16 - 10 =
         // 139.
         this.gameState.showText(this.helpLines[this.selectedIndex], this.layout[2] - this.gridDims[0] * 2 - 10);
      } else {
         this.gameState.showText(this.helpLines[this.selectedIndex], this.layout[2] - this.gridDims[0] * 2 - 10);
      }
   }

   public final void onDrag(int[] point) {
      int index = 0;
   }

   public final void onIdle(int[] point) {
   }

   // Handles a soft-key code or a menu command for the dialog named by command.
   public final void handleCommand(int type, String value) {
      // The "l" dialog ignores every key and command.
      if (this.command.equals("l")) {
         return;
      }
      // Commands d, i, e, f, g and h all share the soft-key handling in the final else branch.
      if (!this.command.equals("d") && !this.command.equals("i") && !this.command.equals("e") && !this.command.equals("f") && !this.command.equals("g") && !this.command.equals("h")) {
         if (this.command.equals("k")) {
            if (type == -6) {
               ((GameCanvas) super.host).setBusy(true);
               ((GameCanvas) super.host).refresh();
               ((GameCanvas) super.host).setVisible(true);
               AudioPlayer.stop2(false);
               ((GameCanvas) super.host).busy = false;
               this.animator.setEnabled(true);
               ((GameCanvas) super.host).animator = true;
            }

            // "k" posts "i" on every call. The restore steps above run only for type -6.
            super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "i".getBytes(), new String[]{this.returnState}));
            return;
         } else if (this.command.equals("ac")) {
            // In alt menu mode, type -6 calls setBusy and refresh instead of setVisible(true).
            // Both modes post "ad" and "ab" the same way.
            if (!GameCanvas.altMenuMode) {
               if (type == -6) {
                  ((GameCanvas) super.host).setVisible(true);
                  super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "ad".getBytes(), new String[]{this.returnState}));
                  return;
               }

               if (type == -7) {
                  super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "ab".getBytes(), new String[]{this.returnState}));
                  return;
               }
            } else {
               if (type == -6) {
                  ((GameCanvas) super.host).setBusy(true);
                  ((GameCanvas) super.host).refresh();
                  super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "ad".getBytes(), new String[]{this.returnState}));
                  return;
               }

               if (type == -7) {
                  super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "ab".getBytes(), new String[]{this.returnState}));
                  return;
               }
            }
         } else if (this.command.equals("n")) {
            if (GameCanvas.KEY_OK.equals(value)) {
               ((GameCanvas) super.host).barLevels = this.barLevels;
               super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "a".getBytes(), null));
               super.host.closeScreen(this.returnState);
               return;
            }

            // Back is accepted only with the extra flag or when barLevels[3] has not passed the
            // current level index. Otherwise the key does nothing.
            if (GameCanvas.KEY_BACK.equals(value) && (((GameCanvas) super.host).hasExtra || this.barLevels[3] <= ((GameCanvas) super.host).levelIndex)) {
               ((GameCanvas) super.host).barLevels = this.barLevels;
               super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "o".getBytes(), null));
               super.host.closeScreen(this.returnState);
               return;
            }
         } else if (this.command.equals("o")) {
            if (GameCanvas.KEY_OK.equals(value)) {
               super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "a".getBytes(), null));
               super.host.closeScreen(this.returnState);
               return;
            }

            if (GameCanvas.KEY_BACK.equals(value)) {
               // The "p" event carries returnState, so this screen is left open rather than closed
               // here.
               super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "p".getBytes(), new String[]{this.returnState}));
               GameData.resetSelection();
               // Outside alt menu mode, nothing else happens after the reset.
               if (GameCanvas.altMenuMode) {
                  ((GameCanvas) super.host).setBusy(false);
                  ((GameCanvas) super.host).helpButton = GameData.selectedMode;
                  ((GameCanvas) super.host).refresh();
                  ((GameCanvas) super.host).rebuild();
                  return;
               }
            }
         } else if (this.command.equals("p")) {
            if (GameCanvas.KEY_OK.equals(value)) {
               super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "a".getBytes(), null));
               super.host.closeScreen(this.returnState);
               return;
            }

            if (GameCanvas.KEY_NEXT.equals(value)) {
               // KEY_NEXT is swallowed until counter exceeds duration (20). It returns in both
               // cases so that no later branch sees it.
               if (this.counter > this.duration) {
                  super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_CLOSE, (byte[])null, null));
                  super.host.closeScreen(this.returnState);
               }

               return;
            }
         } else if (!this.command.equals("ab") && !this.command.equals("ad")) {
            if (this.command.equals("ae")) {
               if (GameCanvas.KEY_SELECT.equals(value)) {
                  super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "a".getBytes(), null));
                  super.host.closeScreen(this.returnState);
                  return;
               }

               // The menu is hidden and the state saved before "aa" is posted. The selection is
               // reset only after the post.
               if (GameCanvas.KEY_BACK.equals(value)) {
                  ((GameCanvas) super.host).hideMenu();
                  ((GameCanvas) super.host).saveState();
                  ((GameCanvas) super.host).setVisible(false);
                  super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "aa".getBytes(), new String[]{this.returnState}));
                  GameData.resetSelection();
                  return;
               }
            } else if (this.command.equals("af")) {
               if (GameCanvas.KEY_SELECT.equals(value)) {
                  super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "aa".getBytes(), null));
                  super.host.closeScreen(this.returnState);
                  return;
               }

               // Back does nothing while bodySprite is null.
               if (GameCanvas.KEY_BACK.equals(value) && this.bodySprite != null) {
                  // The default cursor level gets the shared default label, and every other level
                  // gets its own label.
                  if (GameData.selectedLevel == GameCanvas.defaultCursor) {
                     ((GameCanvas) super.host).hintLines = GameCanvas.defaultLabel;
                  } else {
                     ((GameCanvas) super.host).hintLines = ((GameCanvas) super.host).labelFor(GameData.selectedLevel);
                  }

                  super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_CLOSE, (byte[])null, null));
                  super.host.closeScreen(this.returnState);
                  return;
               }
            } else if (!this.command.equals("ah") && !this.command.equals("al") && !this.command.equals("am") && !this.command.equals("an") && !this.command.equals("ao")) {
               if (this.command.equals("ai")) {
                  if (GameCanvas.KEY_PREV.equals(value)) {
                     ((GameCanvas) super.host).hintLines = ((GameCanvas) super.host).labelFor(GameData.selectedLevel);
                     super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_CLOSE, (byte[])null, null));
                     super.host.closeScreen(this.returnState);
                     // With no counter box, the host falls back to key command {-1, 0} after the
                     // screen has already closed.
                     if (((GameCanvas) super.host).getCounterBox() != null) {
                        ((GameCanvas) super.host).bottomHidden = false;
                        return;
                     }

                     ((GameCanvas) super.host).onKeyCommand(new int[]{-1, 0});
                     return;
                  }

                  if (GameCanvas.KEY_RESET.equals(value)) {
                     if (((GameCanvas) super.host).getCounterBox() != null) {
                        ((GameCanvas) super.host).setFrameRect(((GameCanvas) super.host).getCounterBox()[2]);
                        ((GameCanvas) super.host).bottomHidden = false;
                     } else {
                        ((GameCanvas) super.host).setFrameRect(((GameCanvas) super.host).labelFor(((GameCanvas) super.host).cellPadding2[0]));
                        ((GameCanvas) super.host).onKeyCommand(new int[]{-1, 0});
                     }

                     ((GameCanvas) super.host).updateLayout();
                     super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "aa".getBytes(), null));
                     super.host.closeScreen(this.returnState);
                     return;
                  }
               } else if (this.command.equals("aj")) {
                  if (GameCanvas.KEY_OK.equals(value)) {
                     super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "aa".getBytes(), new String[]{this.returnState}));
                     return;
                  }

                  if (GameCanvas.KEY_BACK.equals(value)) {
                     super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "ai".getBytes(), null));
                     super.host.closeScreen(this.returnState);
                     return;
                  }

                  if (GameCanvas.KEY_NEXT.equals(value)) {
                     if (((GameCanvas) super.host).cellPadding2[1] == 1) {
                        ((GameCanvas) super.host).onKeyCommand(new int[]{-1, 0});
                     }

                     super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "aa".getBytes(), new String[]{this.returnState}));
                     return;
                  }
               } else if (this.command.equals("ak")) {
                  if (GameCanvas.KEY_SELECT.equals(value)) {
                     super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "aa".getBytes(), null));
                     super.host.closeScreen(this.returnState);
                     return;
                  }

                  // Opening locks input. The "aa" branch with KEY_NEXT is what clears inputLocked
                  // again.
                  if (GameCanvas.KEY_OPEN.equals(value)) {
                     ((GameCanvas) super.host).onKeyCommand(new int[]{GameData.selectedLevel, 0});
                     this.inputLocked = true;
                     // The value parameter is reused to hold the formatted message text.
                     value = ((GameCanvas) super.host).getString("C14");
                     value = ((GameCanvas) super.host).formatText(value, GameCanvas.labelTemplate, GameData.levelNames[GameData.selectedLevel]);
                     this.gameState.showMessage(value, GameCanvas.labelStyle, GameCanvas.labelSize, false);
                     super.setState((String)null, GameCanvas.KEY_NEXT);
                     return;
                  }

                  if (GameCanvas.KEY_NEXT.equals(value)) {
                     super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "aa".getBytes(), null));
                     super.host.closeScreen(this.returnState);
                     return;
                  }
               } else if (this.command.equals("ap")) {
                  if (GameCanvas.KEY_SELECT.equals(value)) {
                     // The old box is released before it is replaced. Modes are offset by 100, so
                     // mode 102 builds box 2.
                     this.counterBox.release();
                     this.counterBox = new ArenaPlayer(super.host, true, (byte)(GameData.selectedMode - 100), ((GameCanvas) super.host).backButton, true);
                     super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "aa".getBytes(), new String[]{this.returnState}));
                     return;
                  }

                  if (GameCanvas.KEY_NEXT.equals(value)) {
                     // Colors are saved before applySettings so that the host applies the new
                     // values.
                     this.saveColors();
                     ((GameCanvas) super.host).applySettings();
                     super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "aa".getBytes(), new String[]{this.returnState}));
                     return;
                  }
               } else if (this.command.equals("lf")) {
                  if (GameCanvas.KEY_BACK.equals(value)) {
                     // hasSound is set before "al" is posted.
                     this.hasSound = true;
                     super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "al".getBytes(), new String[]{this.returnState}));
                     return;
                  }
               } else if (this.command.equals("aa")) {
                  if (GameCanvas.KEY_NEXT.equals(value)) {
                     this.inputLocked = false;
                     super.setState((String)null, (String)null);
                     return;
                  }
               } else if (this.command.equals("aq") && GameCanvas.KEY_BACK.equals(value) && this.counter >= this.thresholds[3] / (this.boxWidth2 / 10)) {
                  // When moving forward onto the last entry of the current level's row, "lf" is
                  // posted instead of "aa".
                  if (this.forward && this.heroIds[5] == GameData.levelTable[((GameCanvas) super.host).levelIndex].length - 1) {
                     super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "lf".getBytes(), new String[]{this.returnState}));
                     return;
                  }

                  super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "aa".getBytes(), new String[]{this.returnState}));
               }
            } else {
               // Shared by ah, al, am, an and ao. There is no return here, so the "an" check below
               // still runs for the same value.
               if (GameCanvas.KEY_SELECT.equals(value)) {
                  // fromMainMenu is consumed once, so the next select posts "aa" instead.
                  if (((GameCanvas) super.host).fromMainMenu) {
                     ((GameCanvas) super.host).fromMainMenu = false;
                     super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "a".getBytes(), null));
                     super.host.closeScreen(this.returnState);
                  } else {
                     super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "aa".getBytes(), new String[]{this.returnState}));
                  }
               }

               if (this.command.equals("an") && GameCanvas.KEY_NEXT.equals(value)) {
                  this.busy = false;
                  ((GameCanvas) super.host).setStage(((GameCanvas) super.host).stage + 1);
                  super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "aa".getBytes(), new String[]{this.returnState}));
                  return;
               }
            }
         } else if (GameCanvas.KEY_SELECT.equals(value)) {
            super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "a".getBytes(), new String[]{this.returnState}));
            return;
         }
      } else {
         // Type -6 clears confirmed for every command in this group. Only "i" reloads data first.
         if (type == -6) {
            this.confirmed = false;
            if (this.command.equals("i")) {
               ((GameCanvas) super.host).reloadData();
            }

            super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "a".getBytes(), new String[]{this.returnState}));
            return;
         }

         // Type -7 applies only to f, g and h. For d, i and e it does nothing.
         if ((this.command.equals("f") || this.command.equals("g") || this.command.equals("h")) && type == -7) {
            // confirmed is cleared before "g" is reposted, so a second press falls through to "e".
            if (this.command.equals("g") && this.confirmed) {
               this.confirmed = false;
               super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "g".getBytes(), new String[]{this.returnState}));
               return;
            }

            super.host.postEvent(new InputEvent(2, GameCanvas.EVENT_ID, "e".getBytes(), new String[]{this.returnState}));
            return;
         }
      }

   }
}
