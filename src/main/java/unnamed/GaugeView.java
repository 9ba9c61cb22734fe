package unnamed;

import java.util.Vector;

import app.GameHost;

import javax.microedition.lcdui.Graphics;

/**
 * Scrolling view whose background is three segments, each one surface wide, plus actors drawn with
 * scroll-adjusted positions.
 */
public final class GaugeView {
	private ResourceLoader resources;	// game resource loader for assets
	public ShakeEffect scroller;	// scrolling/positioning controller
	private Vector actors;	// actors
	private String[] animNames;	// animation key names
	private byte tier;	// stage tier
	/**
	 * Indexed by tier, so tier must be 0, 1 or 2.
	 */
	private final int[] tierCounts = new int [] {1, 2, 4};	// number of band images per tier
	private AnimatedSprite bottomBand;	// bottom band animation
	private AnimatedSprite topBand;	// top band animation
	private AnimatedImage indicator;	// animated marker sprite
	private int frameCounter;	// animation frame counter
	private int[][] colorSets = new int [][] {{0x797979, 0x868686, 0x9C9C9C, 0xA8ABAB,
				0x5E5E5D, 0x797D86, 0x828692},
			{0x46373A, 0x8D5A3C, 0xD8B434, 0xBCC27C, 0x7C3A11, 0x34230F, 0x22150E}};
	private int[] colors = new int [] {0x0E3473, 0x1B5FB2, 0x31A4DC, 0x42DDEE, 0xAEF3FB};
	
	public GaugeView (Host host, byte tier, int widthGap) {
		resources = ((GameHost) host).resources;
		// Example: a screen width of 480 and a surface width of 200 give 480 - 300 + widthGap.
		scroller = new ShakeEffect(this, Layout.screenSize[0] - (resources.getWidth() * 3) / 2 + widthGap);
		actors = new Vector();
		this.tier = tier;
	}
	
	public final void addActor (ArenaPlayer actor) {
		actors.addElement(actor);
	}
	
	public final void clearActors () {
		actors.removeAllElements();
	}
	
	public final void load () {
		animNames = new String[tierCounts[tier]];	// Create animation name array for tier
		
		for (int i = 0; i < animNames.length; ++i) {
			animNames[i] = "3" + tier + i;	// Generate animation name (e.g., "310", "311", etc.)
		}
		
		bottomBand = new AnimatedSprite("200", new String []{"200"}, "200", (byte) 2, (byte) 0, true);	// Create bottom band animation
		topBand = new AnimatedSprite("3" + tier + "0", animNames, "3" + tier + "0", (byte) 2, (byte) 0, true);	// Create top band animation for this tier
		indicator = resources.loadSprite("500", ".png", 1, 2);	// Load marker sprite
	}
	
	public final void tick () {
		scroller.update();
		++frameCounter;
	}
	
	/**
	 * Picks which of the three segments overlap the view. With a width of 200, scroll 50 draws
	 * segments 0 and 1 at -50 and 150, and scroll 250 draws segments 1 and 2 at -50 and 150. A
	 * negative scroll draws no band.
	 */
	public final void drawGround (Graphics g) {	// This just handles the background making, plus a few UI icons
		int scrollX = scroller.getX();	// Get current scroll X position
		int first = 0;	// first segment drawn (inclusive)
		int end = 0;	// end segment (exclusive)
		int offset = 0;	// horizontal offset for partial segments
		
		if (scrollX == 0) {	// At start: render segment 0
			first = 0;
			end = 1;	// Only render first segment
		} else if (scrollX == resources.getWidth()) {	// At exact boundary: render segment 1
			first = 1;
			end = 2;	// Only render second segment
		} else if (scrollX == resources.getWidth() * 2) {	// At later boundary: render segment 2
			first = 2;
			end = 3;	// Only render third segment
		} else if (scrollX > 0 && scrollX < resources.getWidth()) {	// Middle of segment: render partial view of segments 0-1
			first = 0;
			end = 2;	// Render segments 0 and 1
			offset = -scrollX;	// Negative offset for partial rendering
		} else if (scrollX > resources.getWidth()) {	// Within second segment: render partial view of segments 1-2
			first = 1;
			end = 3;	// Render segments 1 and 2
			offset = resources.getWidth() - scrollX;	// Offset for partial rendering
		}
		
		for (int segment = first; segment < end; ++segment) {
			// One sprite paints several segments, so each paint first switches to that segment's
			// sequence with priority 0. This resets it to frame 0, so the bands never animate
			// here.
			topBand.play((byte) segment, (byte) 0, (byte) 2);
			// The second segment sits one surface width to the right of the first.
			topBand.setPosition(offset + resources.getWidth() * (segment == first ? 0 : 1), Layout.bandY);
			topBand.paint(g);
		}
		
		if (tier > 0) {	// Extra markers for tiers above 0
			for (int i2 = 0; i2 < 2; ++i2) {
				// Blinks between frames 0 and 1 every 15 counts, offset by 4. For example, a
				// counter of 11 gives frame 1.
				indicator.setFrame(((frameCounter + 4) / 15) % 2);
				indicator.setPosition(resources.getWidth() * (i2 + 1) + resources.getWidth() * 2 / 7 - scrollX - indicator.width / 2,
						resources.getHeight() - resources.getHudHeight() - 150 - 9 - i2);
				indicator.paint(g);
			}
			
			for (int i3 = 0; i3 < 2; ++i3) {
				indicator.setFrame(((frameCounter + 3) / 9) % 2);
				indicator.setPosition(resources.getWidth() * (i3 + 1) - scrollX - indicator.width / 2,
						resources.getHeight() - resources.getHudHeight() - 150 - 5 - i3);
				indicator.paint(g);
			}
		}
		
		indicator.setFrame((frameCounter / 10) % 2);
		indicator.setPosition(resources.getWidth() * 3 / 2 - scrollX - indicator.width / 2,
				resources.getHeight() - resources.getHudHeight() - 150);
		indicator.paint(g);
		
		// Drawn after the indicators so it covers them where they overlap.
		for (int segment = first; segment < end; ++segment) {
			bottomBand.play((byte) segment, (byte) 0, (byte) 2);
			bottomBand.setPosition(offset + resources.getWidth() * (segment == first ? 0 : 1),
					resources.getHeight() - resources.getHudHeight() - 150);
			bottomBand.paint(g);
		}
	}
	
	public final void drawOverlay (Graphics g) {
		resources.hud.draw(g, scroller.getX(), scroller.offset[0]);	// Draw heads-up display with scroll position
	}
	
	/**
	 * Draw order is: state 31 first, then active, then idle, playable and not holding, then all
	 * others. Later actors are drawn on top. The flags keep each actor to one slot, and the last
	 * pass fills any remaining slots.
	 */
	public final void drawActors (Graphics g) {
		boolean[] placed = new boolean[actors.size()];	// Marks actors already placed in the draw order
		int[] actorIndices = new int[actors.size()];	// Index array to sort actors for rendering
		int k = 0;	// Current index in actorIndices
		
		for (int i = 0; i < actors.size(); ++i) {	// Divides actors into logical groups for rendering purposes
			if (((ArenaPlayer) actors.elementAt(i)).battle.stateCode == 31 && !placed[i]) {
				actorIndices[k] = i;
				++k;
				placed[i] = true;
			}
		}
		
		for (int j = 0; j < actors.size(); ++j) {
			if (((ArenaPlayer) actors.elementAt(j)).battle.canAct() && !placed[j]) {
				actorIndices[k] = j;
				++k;
				placed[j] = true;
			}
		}
		
		for (int l = 0; l < actors.size(); ++l) {
			ArenaPlayer actor;
			
			if ((actor = (ArenaPlayer) actors.elementAt(l)).battle.isGroupSix() &&
					actor.battle.isTenSeries() && !actor.battle.isOdd() && !placed[l]) {
				actorIndices[k] = l;
				++k;
				placed[l] = true;
			}
		}
		
		for (int j1 = 0; j1 < actors.size(); ++j1) {
			if (!placed[j1]) {
				actorIndices[k] = j1;
				++k;
				placed[j1] = true;
			}
		}
		
		for (int k1 = 0; k1 < actorIndices.length; ++k1) {	// Render each actor with its screen position
			ArenaPlayer actor = (ArenaPlayer) actors.elementAt(actorIndices[k1]);
			
			// Converts world position to screen position by subtracting the scroll.
			actor.setDrawPosition(actor.posX - scroller.getX(), actor.posY - scroller.getY());	// Apply screen position adjustment
			actor.render(g);	// Render actor at its screen position
		}
	}
	
	public final void drawShadows (Graphics g, AnimatedImage shadow) {
		int shadowHeight;
		if (shadow != null) {	// Get anchor position for vertical offset
			shadowHeight = shadow.height;
		} else {
			shadowHeight = Layout.anchors[1];
		}
		
		for (int j = 0; j < actors.size(); ++j) {	// Draw each actor with the given shadow
			ArenaPlayer actor = (ArenaPlayer) actors.elementAt(j);
			
			// Lines up the actor's origin height against the shadow height, or the anchor when
			// there is no shadow.
			int y = actor.posY - scroller.getY() + actor.battle.sprite.originHeight - shadowHeight;	// Calculate vertical position adjustment
			int shift = actor.facingLeft ? -Layout.flipOffset : 0;	// Horizontal shift for actors facing left
			
			actor.renderShadow(g, shadow, actor.posX - scroller.getX(), shift, y);
		}
	}
	
	public final int getScreenHeight() {	// Full screen height
		return Layout.screenSize[1];
	}
	
	public final int getScreenWidth() {	// Full screen width
		return Layout.screenSize[0];
	}
	
	public final int getBarHeight () {
		return 63;
	}
	
	public final int getHalfWidth () {
		return getScreenWidth() / 2;	// Half of full width
	}
	
	public final int getSurfaceHalfWidth () {
		return resources.getWidth() / 2;	// Half of surface width
	}
	
	public final int getRightEdge () {	// Right edge position
		return getScreenWidth() - resources.getWidth() / 2;	// Full width minus half of surface width
	}
	
	public final void dispose () {
		scroller.clear();
		scroller = null;
		resources = null;
		ResourceLoader.release(animNames);	// Free animation names array
		animNames = null;
		// unloadCached must run before clear, which nulls the names it reads.
		bottomBand.unloadCached();
		bottomBand.clear();
		bottomBand = null;
		topBand.unloadCached();
		topBand.clear();
		topBand = null;
		actors.removeAllElements();
		actors = null;
		indicator.release();
		indicator = null;
		ResourceLoader.release(colorSets);
		colorSets = null;
		ResourceLoader.release(colors);
		colors = null;
	}
}
