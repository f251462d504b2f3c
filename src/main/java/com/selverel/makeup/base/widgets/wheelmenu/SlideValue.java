package com.selverel.makeup.base.widgets.wheelmenu;

import android.util.Log;

import com.selverel.core.Stopwatch;

/**
 * A scalar that follows drags, then coasts with constant deceleration and springs back when it
 * ends up outside its bounds.
 */
public class SlideValue implements Runnable
{
	public double value;
	
	double epsilon = 0.001;

	double acceleration;
	double velocity;

	double deceleration = 1;

	double minBound = 0.0;
	double maxBound = 100;
	public boolean bounded = true;

	FrameScheduler updater;

	double velocityEstimate;
	
	public final int MODE_DRAG = 0;
	public final int MODE_FLING = 1;
	int mode = MODE_FLING;

	// the animation stops once the value has changed by less than epsilon
	// for more than 4 frames in a row

	public void setBounds(double min, double max)
	{
		// Arguments in either order give an ordered range. Equal values give an empty range at
		// that value.
		if (min < max)
		{
			minBound = min;
			maxBound = max;
		}
		else
		{
			// keep the order
			minBound = max;
			maxBound = min;
		}
	}

	SpeedHistory history = new SpeedHistory();

	double lastDragPosition;
	double dragStartValue;

	public SlideValue()
	{
	}

	public void dragTo(double time, double position)
	{
		// The first sample after a fling starts a new drag from the current value. The mode change
		// calls startFlingFromHistory, which does nothing in drag mode.
		if (mode == MODE_FLING)
		{
			setMode(MODE_DRAG);

			history.clear();
			lastDragPosition = position;
			dragStartValue = value;
		}

		history.addSample(time, position);

		// While the history holds at most two samples, the anchor follows the finger, so the first
		// two samples leave value at dragStartValue.
		if (history.size <= 2)
		{
			lastDragPosition = position;
		}

		value = dragStartValue + position - lastDragPosition;
		stillFrames = 0;
	}

	public void setValue(double new_value)
	{
		this.value = new_value;
		this.history.clear();
		this.velocity = 0;
		this.acceleration = 0;
		this.velocityEstimate = 0;

		// Leaving drag mode here starts a fling from the just-cleared history, so the speed is 0.
		setMode(MODE_FLING);

		dragStartValue = new_value;
	}

	public double getValue()
	{
		return value;
	}

	public void snapToCurrent()
	{
		setValue(value);
	}

	public void startFling()
	{
		setMode(MODE_FLING);
	}

	public void setMode(int m)
	{
		// only do stuff when it changes state
		if (m != mode)
		{
			this.mode = m;
			startFlingFromHistory();
		}
	}

	// starts a fling with the speed of the recent drag
	public void startFlingFromHistory()
	{
		if (mode == MODE_FLING)
		{
			// estimate the velocity from the drag history
			frameTimer.reset();

			dragStartValue = this.value;
			// Speed is measured over the last 0.2 time units of drag samples. Speeds below epsilon
			// are treated as rest.
			velocityEstimate = history.estimateSpeed(0.2);

			velocity = velocityEstimate;

			if (Math.abs(velocity) < epsilon)
			{
				velocity = 0;
			}
			
			animating = true;
			Log.d("ValueSlide", "speed = " + velocityEstimate);
		}
	}

	public double getVelocity()
	{
		return velocity;
	}
	
	public boolean isMoving()
	{
		return Math.abs(getVelocity()) > epsilon || Math.abs(acceleration) > epsilon;
	}
	
	public boolean animating = false;
	public boolean isAnimating()
	{
		return animating;
	}

	// update value, prepare for next frame (update velocity to anticipated
	// velocity)
	public boolean stepPhysics(double dt)
	{
		if (mode == MODE_DRAG)
		{
			return false;
		}

		double a;
		// Equals 10. Outside the bounds the acceleration is (-10·offset − 2·velocity)/0.1, which
		// is a stiffness of 100 and damping of 20.
		double springConstant = 2.0 * 2.0 / (4.0 * 0.1);

		double springAnchor = 0.0;

		// true when the value is outside the bounds and is pulled back by a spring
		boolean outOfBounds = false;
		if (value < this.minBound)
		{
			outOfBounds = true;
			springAnchor = this.minBound;
		}
		else if (value > this.maxBound)
		{
			outOfBounds = true;
			springAnchor = this.maxBound;
		}

		if (outOfBounds)
		{
			a = (-springConstant * (value - springAnchor) - 2.0 * this.velocity) / 0.1;
		}
		else
		{
			if (velocity > 0)
			{
				a = -deceleration;
			}
			else
			{
				a = deceleration;
			}

			// Speeds below 1e-5 count as stopped, so a tiny velocity does not flip sign each step.
			if (Math.abs(velocity) < 0.00001)
			{
				a = 0;
				velocity = 0;
			}
		}

		// Constant-acceleration step: x += v·dt + a·dt²/2.
		this.value += dt * dt * a * 0.5 + dt * this.velocity;

		double oldVelocity = velocity;

		this.velocity += dt * a;

		// it has stopped
		if (!outOfBounds)
		{
			// if it changed direction, set it to zero
			if (oldVelocity * velocity < 0)
			{
				velocity = 0;
			}
		}

		// settle on the bound once it is close enough
		if (outOfBounds)
		{
			if (Math.abs(this.value - springAnchor) < this.epsilon)
			{
				this.value = springAnchor;
				a = 0;
			}
		}

		acceleration = a;

		// True while there is any acceleration or speed left, which keeps advanceFrame going.
		return (Math.abs(a) > this.epsilon || Math.abs(this.velocity) > epsilon);
	}

	Stopwatch frameTimer = new Stopwatch();
	boolean running = false;

	int stillFrames = 0;

	// returns true if the animation should continue to be updated
	public boolean advanceFrame()
	{
		// longest physics step, 1/120 s
		final double targetFramePeriod = 1.0 / 120.0;
		
		double dt = frameTimer.elapsedSeconds();
		frameTimer.reset();

		double oldValue = value;
		boolean needsUpdate;

		// a long frame is split into several physics steps
		if (dt > targetFramePeriod)
		{
			needsUpdate = false;

			// A long frame is split into equal steps. A frame of 0.05 s becomes 6 steps of about
			// 0.0083 s. Stepping ends early after more than 10 consecutive idle steps.
			int updatesPerFrame = (int) Math.round(dt / targetFramePeriod);

			double subdt = dt / updatesPerFrame;
			int stillUpdates = 0;

			for (int i = 0; i < updatesPerFrame; i++)
			{
				if (stepPhysics(subdt))
				{
					stillUpdates = 0;
					needsUpdate = true;
				}
				else
				{
					stillUpdates++;
				}

				if (stillUpdates > 10)
				{
					break;
				}
			}
		}
		else
		{
			// do one small physics update
			needsUpdate = this.stepPhysics(dt);
		}
		
		// stillFrames is also reset by dragTo.
		if (Math.abs(oldValue - value) < this.epsilon)
		{
			stillFrames++;
		}
		else
		{
			stillFrames = 0;
		}

		// after each update check if it should stop/pause
		if (stillFrames > 4)
		{

			needsUpdate = false;
		}

		animating = needsUpdate;
		
		return needsUpdate;
	}

	public void run()
	{
		boolean keepGoing = advanceFrame();
		
		if (keepGoing)
		{
			// notify the caller that it should make another frame
			updater.postFrame(this, this, 100);
		}
	}
}
