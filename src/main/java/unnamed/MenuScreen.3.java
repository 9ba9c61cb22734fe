package unnamed;

public final class MenuScreen extends BaseScreen {
		private String headerText;
		private String[] itemKeys;
		private String[] choiceKeys;
		private String[] answerKeys;
		private String headerKey;
		private String footerText;
		private String command;//command that selects the per-frame behaviour
		
		private int selectedIndex;
		
		private Layout gameState;
		private AudioPlayer animator;
		
		private AnimatedImage leftButton;
		
		private int counter;
		
		private int boxWidth2=20,boxHeight=20;
		private AnimatedImage cursorSprite;
		private int cursorWidth, cellWidth;
		private int frameIndex;
		private AnimatedImage[] bars;
		private int scrollDelta,blinkOffset,scrollRange,endX,cursorX;
		private int polishingScrollSpeed;
		private ArenaPlayer counterBox;
		private ArenaPlayer bodySprite;
		private int colorIndex;
		
		private int selectedCol;
    private byte fontSize = 8, lineHeight = 6;
    private byte arrowSpacing;
    private boolean soundOn = true;
    private byte duration= 20;
    
    private int[] cachedSlots;
    private byte lastKey;
    private byte decayRate = 10;
    
    private byte blendRate = 4;
    
    private int[] coords= new int[2];
    
    private byte dragState;
    
    private byte lastIndex;
    private int [][]cellGrid;
    
    private int []thresholds= {10,15,18,23};
    
    private int boardOffsetY;
    private final int[] ratingLimits= {
    		33,65,86,142
    		};
    
    private int committedIndex =0;
    private int animSteps = 5,animStep=0;
    private int cursorRow;
    private int maxElapsed = 60;
		public final void advance() {
			if(command.equals("m")) {
				counter=(counter+1)%1000;
			}else if(command.equals("cn1") || command.equals("cn2")) {
				counter=(counter+1)%1000;
			}else if(command.equals("o") || command.equals("p")
					|| command.equals("ae")|| command.equals("af") || command.equals("aa")
					|| command.equals("ak")||command.equals("ai") 
					|| command.equals("n") || command.equals("an")
					|| command.equals("al") || command.equals("ao")
					|| command.equals("i") || command.equals("ap")
					|| command.equals("ah")
					){
				this.gameState.advanceClock();
				this.gameState.advanceSprites();
				this.gameState.advanceState();
				if(command.equals("p")){
					if(counter<=duration){
						counter=(counter+1)%1000;
						// Over duration frames, the bar slides from -width/2 to -width.
						this.bars[0].setPosition(0-host.getWidth()/2-host.getWidth()/2*counter/duration , ((GameCanvas)host).getHeight()-(this.bars[0].height));
						this.layoutBars();
					}
					// Blending starts only after the slide has finished.
					if(counter>=duration){
						this.blendValues(GameOperator.state,this.bodySprite.getTargets());
							if(cursorRow<=maxElapsed){
								cursorRow++;
							}
					}
				}else if(command.equals("aa")){
					if(counter<=duration){
						counter=(counter+1)%1000;
						this.bars[0].setPosition(0-host.getWidth()/2+host.getWidth()/4*counter/duration , ((GameCanvas)host).getHeight()-(this.bars[0].height));
						this.layoutBars();
					}
					if(hasReachedTarget()){
						this.frameIndex=(this.frameIndex+1)%5;
					}
				}else if(command.equals("af") || command.equals("ak") 
						|| command.equals("ai")){
					if(this.bodySprite!=null){
						if (GameOperator.state == GameCanvas.stateIdle) {
							this.blendValues((byte) (1 - GameOperator.levelSpeedOffset + 100), this.counterBox.getTargets());
						} else {
							this.blendValues(GameOperator.state,this.bodySprite.getTargets());
						}
						adjustTilt(coords, ((GameCanvas) host).getOffset() + 1,
								((GameCanvas) host).mapHeight, cellGrid);
						if (!command.equals("ai")) {
							if(cursorRow<=maxElapsed){
								cursorRow++;
							}
						}
					} 
				} else if(command.equals("ao") || command.equals("al") || command.equals("an")){
					if(selectedCol != lastIndex){
						this.countDownPhase();
					}
				} else if(command.equals("o") || command.equals("ae")){
					this.blendValues((byte) (GameOperator.levelSpeedOffset-100),this.counterBox.getTargets());
						if(cursorRow<=maxElapsed){
							cursorRow++;
						}
				}  else if(command.equals("ap")){
					// Ease boardOffsetY toward the limit of the selected rating.
					if(this.ratingLimits[colorIndex]!=boardOffsetY){
							if(this.ratingLimits[colorIndex]>boardOffsetY){
								// Moves by one step size per frame, and by half the remaining gap
								// once closer than a step. Example with gap 20 and step 8: +8, +8,
								// +2.
								if(this.ratingLimits[colorIndex]- boardOffsetY<((GameCanvas)this.host).getStepSize()){
									boardOffsetY+=( this.ratingLimits[colorIndex]- boardOffsetY)/2;
								}else{
									boardOffsetY+=((GameCanvas)this.host).getStepSize() ;
								}
							}else{
								if(boardOffsetY-this.ratingLimits[colorIndex]<((GameCanvas)this.host).getStepSize()){
									boardOffsetY-=(boardOffsetY-this.ratingLimits[colorIndex])/2;
								}else{
									boardOffsetY-=((GameCanvas)this.host).getStepSize() ;
								}
							}
					} if(this.committedIndex!=selectedCol){
						// A new selectedCol is committed on the sixth call, after animStep counts
						// from 0 to animSteps.
						if(this.animStep!=this.animSteps){
							this.animStep++;
						}else{
							this.committedIndex=this.selectedCol;
							this.animStep=0;
						}
					}
				}
				if((command.equals("p") || command.equals("af") 
						|| command.equals("ak")|| command.equals("ai")) 
						&& this.bodySprite!= null) {
						this.bodySprite.battle.track.nextFrame();
				}
				if(!command.equals("n") 
							&& !command.equals("an")
							&& !command.equals("al")
							&& !command.equals("ao")
							&& !command.equals("i")){
						this.counterBox.battle.track.nextFrame();
				}
				// Pulse arrowSpacing up to fontSize and back down to 0.
				int localSpeed = Math.max((fontSize - arrowSpacing)* lineHeight / fontSize, 1);
				if (arrowSpacing < fontSize && soundOn) {
						arrowSpacing += localSpeed;
				} else if(arrowSpacing<=0){
						soundOn = true;
				} else {
					soundOn = false;
					arrowSpacing -= localSpeed;
				}
			} else if(command.equals("a")){
				frameIndex = ++frameIndex % 6;
			} else if(command.equals("aq") || command.equals("am")){
				this.gameState.advanceClock();
				this.gameState.advanceState();
				if(command.equals("aq")){
					counter++;
					// With boxWidth2 20 and thresholds[3] 23, this fires when counter reaches 48.
					if(counter/(boxWidth2/10)==thresholds[3]+1){
						showNext(null, GameCanvas.nextScreen);
					}
				}
			}
			if(cursorX<endX){
				// Eases by 1 plus a share of the gap, so movement never stalls.
				// polishingScrollSpeed must not be zero.
				cursorX+=1+(endX-cursorX)*scrollRange/polishingScrollSpeed;
			}else if(cursorX>endX){
				cursorX-=1+(cursorX-endX)*scrollRange/polishingScrollSpeed;
			}
			if(command.equals("aa")){
				if(blinkOffset<scrollDelta){
					blinkOffset +=1+ (scrollDelta-blinkOffset)*scrollRange/polishingScrollSpeed;
				}else if(blinkOffset>scrollDelta) {
					blinkOffset -= 1+ (blinkOffset - scrollDelta)* scrollRange/ polishingScrollSpeed;
				}
			}
		}

		/**
		 * Two-phase blend. When the key changes, every slot first decays by decayRate per call,
		 * floored at 0. Only once all slots are zero is the new key adopted. From then on slots
		 * rise by blendRate toward targets. targets must be at least as long as cachedSlots.
		 * Example with decayRate 10: slot 25 goes 15, 5, 0, and the next call adopts the key.
		 */
		public final void blendValues(byte key,int []targets){
			if(this.lastKey != key){
				boolean isEqual = true;
				for(int i=0;i<cachedSlots.length;i++){
					if(cachedSlots[i] != 0){
						isEqual = false;
						break;
					}
				}
				if(!isEqual){//Decrement the Slots..
					for(int i=0;i<cachedSlots.length;i++){
						cachedSlots[i] = (short) ((cachedSlots[i]-this.decayRate)<=0?0:(cachedSlots[i]-this.decayRate));
					}
				}else{
					// Adopting the key here means raising toward targets starts only on the next
					// call.
					this.lastKey = key;
				}
			}else{
				boolean isEqual = true;
				for(int i=0;i<cachedSlots.length;i++){
					if(cachedSlots[i] != targets[i]){
						isEqual = false;
						break;
					}
				}
				if(!isEqual){//Increment the Slots..
					for(int i=0;i<cachedSlots.length;i++){
						// The clamp uses >=, so a slot already above its target snaps down to it
						// in one step.
						cachedSlots[i]=(short) ((cachedSlots[i]+this.blendRate)>=targets[i]?targets[i]:cachedSlots[i]+this.blendRate);
					}
				}
			}
		}
		
		/**
		 * index is the 1-based position of the last row whose key matches, or 0 if none matches.
		 * The tilt magnitude is 5 per row of distance, capped at 30. Example: pos 5, index 3 gives
		 * 10; pos 3, index 9 gives -30.
		 */
		public final void adjustTilt(int[] tilt, int pos, int[][] mapHeight,
				int[][] matrix) {
			// Find the last row whose key matches the selected column's key.
			int index = 0;
			byte key = (byte) matrix[selectedCol][0];
			for (int i = 0; i < mapHeight.length; i++) {
				if (mapHeight[i][0] == key) {
					index = i + 1;
				}
			}
			this.dragState = (byte) index;
			int plane = Math.abs(pos - index) * 5;
			plane = (plane > 30) ? 30
					: (plane < -30) ? -30
							: plane;
			plane = (pos < index) ? (-plane) : plane;
			// Step each tilt value by one toward its target.
			if (Math.abs(tilt[0] - plane) > 1) {
				if (tilt[0] > plane) {
					tilt[0]--;
				} else {
					tilt[0]++;
				}
			}
			if (Math.abs(tilt[1] - (-plane)) > 1) {
				if (tilt[1] > -plane) {
					tilt[1]--;
				} else {
					tilt[1]++;
				}
			}
		}

		/**
		 * Moves lastKey one step toward 0 per call. lastIndex takes selectedCol only once lastKey
		 * is 0, which stops advance from calling this again.
		 */
		public final void countDownPhase(){
			if(this.lastKey != 0){
				if(this.lastKey>0){
					this.lastKey--;
				}else {
					this.lastKey++;
				}
			}else{
				this.lastIndex=(byte) (selectedCol);
			}
		}
}
