/*
 * Follows a position or an ArenaPlayer target and adds a decaying horizontal shake, giving a point
 * through getX and getY. update is called once per frame. It flips the shake side, shrinks the
 * amplitude after each left-right cycle, and, depending on mode, eases or jumps snapped toward
 * framePosition. setOffset must be called before getX or getY, which read offset directly.
 */
package unnamed;

public final class ShakeEffect
{
	private int[] snapped;
	private int[] framePosition;
	private GaugeView gauge;
	private ArenaPlayer target;
	private byte mode;
	public int[] offset;
	private int interpolationSteps;
	private int amplitude;
	private int repetitions;
	private boolean[] toggles;
	private int side;
	public static int left = 0;
	public static int right = 1;
	
	public ShakeEffect(GaugeView gauge, int width)
	{		
		this.snapped = new int[2];
		this.toggles = new boolean[2];
		this.gauge = gauge;
	}	
	
	public final void reset(int reps, int amp, int side)
	{
		this.toggles[0] = false;
		this.toggles[1] = false;		
		this.repetitions = reps;
		this.amplitude = amp;
		this.side = side;
	}
	
	public final void update()
	{		
		if(this.repetitions != 0)
		{
			// Both sides must be visited before the amplitude decays: with amplitude 8 and 4
			// repetitions it falls to 6, 4, 2 and 0, on every second update from the third.
			if(this.toggles[0] && this.toggles[1])
			{
				this.amplitude -= this.amplitude / this.repetitions;
				this.repetitions--;
				this.toggles[0] = false;
				this.toggles[1] = false;
			}
		}
		else this.amplitude = 0;
		
		this.side = (this.side + 1) % this.toggles.length;
		this.toggles[this.side] = true;

		this.interpolationSteps = this.gauge.getScreenWidth();
		
		switch(this.mode)
		{			
			case 1:				
				if(this.target != null)
					this.framePosition = this.target.getPosition();
				
				// Each step moves 100 times the gap divided by the gauge's screen width value: a
				// width of 240 and a gap of 12 give 5. x moves at least 1, but y moves 0 once its
				// gap is under width/100.
				if(this.framePosition[0] > this.snapped[0])
					this.snapped[0] += Math.max(1,
					       100 * (this.framePosition[0] - this.snapped[0])
					       / this.interpolationSteps);
				
				if(this.framePosition[0] < this.snapped[0])
					this.snapped[0] -= Math.max(1,
					       100 * (this.snapped[0] - this.framePosition[0])
					       / this.interpolationSteps);
				
				if(this.framePosition[1] > this.snapped[1])
					this.snapped[1] += 100 * (this.framePosition[1] - this.snapped[1])
					       / this.interpolationSteps;
				
				if(this.framePosition[1] < this.snapped[1])
					this.snapped[1] -= 100 * (this.snapped[1] - this.framePosition[1])
					       / this.interpolationSteps;
				break;
				
			case 2: this.snapped = this.framePosition;
				break;
				
			case 3:
				if(this.target == null) return;
				this.framePosition = this.target.getPosition();
				// snapped and framePosition now share one array, as after snapTo, so a write to
				// either changes both.
				this.snapped = this.framePosition;
			default:
			break;
		}
	}
	
	public final void setTarget(ArenaPlayer target, boolean instant)
	{
		this.target = target;
		
		if(instant) this.mode = 3;
		else this.mode = 1;
	}
	
	public final void setOffset(int x, int y)
	{
		if(this.offset == null) 
			this.offset = new int[2];
		
		this.offset[0] = x;
		this.offset[1] = y;
	}
	
	public final void trackPosition(int[] position)
	{
		this.mode = 1;
		this.target = null;
		this.framePosition = position;
	}
	
	public final void snapTo(int[] position)
	{
		this.framePosition = position;
		this.snapped = position;
	}
	
	public final void clear()
	{
		this.snapped = null;
		this.framePosition = null;
		this.offset = null;
		this.gauge = null;
		this.target = null;
	}
	
	public final int getX()
	{
		int shake = this.amplitude;
		
		if(this.side == left)
			shake = -this.amplitude;
		
		return this.snapped[0] + this.offset[0] + shake;
	}
	
	public final int getY()
	{	
		return this.snapped[1] + this.offset[1];
	}
	
	/**
	 * Only the x coordinate is compared.
	 */
	public final boolean isAtTarget()
	{		
		if(this.snapped[0] == this.framePosition[0])
			return true;
		
		return false;
	}
}
