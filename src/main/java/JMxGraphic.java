/*
 * Draws one graphic media item in the player, either plainly, as an endlessly scrolling tile,
 * behind a transition object, or sliding along a straight path from or to just beyond the player's
 * bounds. Play and the two Stop methods choose the effect from the in or out transition type.
 * Refresh redraws the current state: the rollover image, or the scroll offset last drawn. PlayPath
 * steps a line between two points and hands each visible step to PerformPlayPathMove.
 * PerformPlayPathMove keeps an offscreen buffer in the m_PathMove fields, which live only for one
 * PlayPath call.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Base class of all the graphic media
 */

public class JMxGraphic extends JMxMedia
{
	/**
	 * Offset, in pixels, at which the next scroll frame is drawn. Play advances it after each
	 * frame, and Stop resets it to zero.
	 */
	protected int m_ScrollOffset;
	/**
	 * Offset of the frame Play drew last. Refresh uses it so a redraw matches the screen rather
	 * than the advanced m_ScrollOffset.
	 */
	protected int m_LastScrollOffset;
	public final static int MAX_SCROLL_DELTA = 10;
	public final static int MAX_PATH_MOVEMENT = 4;
	/**
	 * Offscreen buffer, its graphics and its rectangle, shared between PerformPlayPathMove calls.
	 * The buffer is rebuilt only when the moved area changes size, and PlayPath clears all three
	 * when it finishes.
	 */
	protected Graphics m_PathMoveGraphics;
	protected Image m_PathMoveOffscreen;
	protected Rectangle m_PathMoveRect;
	
	public final static int MX_TRANS_FRAMES_FAST = 10;
	public final static int MX_TRANS_FRAMES_MEDIUM = 15;
	public final static int MX_TRANS_FRAMES_SLOW = 15;

	/**
	 * Computes the off-screen end point of a path transition.
	 */
	protected Point CalculatePathPosition (int nTransType)
	{
		// The result leaves one row or column of the playback rect inside the player bounds. With
		// bounds x 0 and width 400 and a rect 100 wide, a left path gives x -99 and a right path
		// gives x 399. Up and down paths keep x, left and right paths keep y, and any other type
		// returns the rect's own origin.
		Rectangle rect = m_Player.bounds();
		int x = m_PlaybackRect.x;
		int y = m_PlaybackRect.y;
		
		switch (nTransType)
		{
			case MX_PATH_UP_LEFT_CORNER :
			case MX_PATH_LEFT :
			case MX_PATH_DOWN_LEFT_CORNER :
				x = rect.x - m_PlaybackRect.width + 1;
				break;
			case MX_PATH_UP :
			case MX_PATH_DOWN :
				x = m_PlaybackRect.x;
				break;
			
			case MX_PATH_UP_RIGHT_CORNER :
			case MX_PATH_RIGHT :
			case MX_PATH_DOWN_RIGHT_CORNER :
				x = rect.x + rect.width - 1;
				break;
		}
		
		switch (nTransType)
		{
			case MX_PATH_UP_LEFT_CORNER :
			case MX_PATH_UP :
			case MX_PATH_UP_RIGHT_CORNER :
				y = rect.y - m_PlaybackRect.height + 1;
				break;
			case MX_PATH_LEFT :
			case MX_PATH_RIGHT :
				y = m_PlaybackRect.y;
				break;
				
			case MX_PATH_DOWN_LEFT_CORNER :
			case MX_PATH_DOWN :
			case MX_PATH_DOWN_RIGHT_CORNER :
				y = rect.y + rect.height - 1;
				break;
		}
		
		return new Point(x, y);
	}
	
	public void Refresh (Graphics grp)
	{
		Image img = null;

		// The rollover image replaces the media image only while the mouse effect is on.
		if(m_MouseEffectOn && m_RolloverImageObject != null) {
			img = (Image)m_RolloverImageObject.m_MediaObject;
		}else{
			img = (Image)m_MediaItem.m_MediaObject;
		}

		if (IsScrollable()) {
			Rectangle rc = m_Player.bounds();
			// Gives the scroll drawing its own graphics limited to the player bounds, so the clip
			// set in PerformScroll does not stay on the caller's graphics.
			Graphics pGrp = grp.create(0 ,0 ,rc.width ,rc.height);
			PerformScroll(pGrp ,img ,m_LastScrollOffset ,m_PlaybackRect
							,m_PlaybackRect);
			pGrp.dispose();
			pGrp = null;
			img = null;
		}
		else {
			grp.drawImage (img ,m_PlaybackRect.x ,m_PlaybackRect.y
				,m_PlaybackRect.width ,m_PlaybackRect.height ,m_Player);
		}
	}
	
	public void Stop ()
	{
		m_ScrollOffset = 0;
		m_LastScrollOffset = 0;
		
		if (m_MouseEffectOn)
			HideMouseEffect ();

		m_MouseEffectOn = false;
	}

	/**
	 * Plays the out transition over the given background. Transition objects take priority over
	 * path types. The frame count comes from m_TransInLength, as in Play. Scroll and mouse state
	 * are reset afterwards whatever was played.
	 */
	public void Stop (Image image, JObList topItemList, Graphics grp, Graphics grpOff)
	{
		JMxTransition pTransition = CreateTransitionObj(m_TransOutType);

		if (pTransition != null) {
			int nTotalTrans = MX_TRANS_FRAMES_MEDIUM;
			if (m_TransInLength == MX_TRANS_RATE_FAST) {
				nTotalTrans = MX_TRANS_FRAMES_FAST;
			}
			else if (m_TransInLength == MX_TRANS_RATE_SLOW) {
				nTotalTrans = MX_TRANS_FRAMES_SLOW;
			}

			pTransition.PlayOut(m_Player,image,topItemList,this,nTotalTrans,grp,grpOff);
			pTransition = null;
		}
		else if (IsPathEnabled (m_TransOutType)) {
			Point ptStart = new Point(m_PlaybackRect.x, m_PlaybackRect.y);
			// The path runs from the current position out to just beyond the player bounds.
			Point ptEnd = CalculatePathPosition (m_TransOutType);

			PlayPath (grp, image, ptStart, ptEnd);
			pTransition = null;
		}
		
		m_ScrollOffset = 0;
		m_LastScrollOffset = 0;
		m_MouseEffectOn = false;
	}

	public boolean IsScrollable ()
	{
		// Relies on the scroll type constants forming one contiguous range from MX_SCROLL_UP to
		// MX_SCROLL_RIGHT.
		if (m_TransInType < MX_SCROLL_UP ||
			 m_TransInType > MX_SCROLL_RIGHT)
			return false;

		return true;
	}

	static public JMxTransition CreateTransitionObj(int nTransitionType)
	{
		JMxTransition pTransition = null;
		try {
			// Wipe, barn door, iris and stretch types, and any type not listed, return null.
			// Callers then fall through to scrolling, path or plain drawing.
			switch(nTransitionType) {
				case MX_TRANS_BARN_DOORS :
				case MX_TRANS_IRIS_SQUARE :
				case MX_TRANS_STRETCH_HORIZONTAL :
				case MX_TRANS_STRETCH_VERTICAL :
				case MX_TRANS_IRIS_CROSS :
				case MX_TRANS_WIPE_RIGHT :
				case MX_TRANS_WIPE_LEFT :
				case MX_TRANS_WIPE_UP :
				case MX_TRANS_WIPE_UP_LEFT :
				case MX_TRANS_WIPE_UP_RIGHT :
				case MX_TRANS_WIPE_DOWN :
				case MX_TRANS_WIPE_DOWN_LEFT :
				case MX_TRANS_WIPE_DOWN_RIGHT :
					pTransition = null;
					break;
				case MX_TRANS_FADE :
					pTransition = new JMxFadeTransition();
					break;
				case MX_TRANS_SLIDE_RIGHT :
				case MX_TRANS_SLIDE_LEFT :
				case MX_TRANS_SLIDE_UP :
				case MX_TRANS_SLIDE_DOWN :
				case MX_TRANS_SLIDE_UP_LEFT :
				case MX_TRANS_SLIDE_UP_RIGHT :
				case MX_TRANS_SLIDE_DOWN_LEFT :
				case MX_TRANS_SLIDE_DOWN_RIGHT :
					pTransition = new JMxSlideTransition ();
					break;
				case MX_TRANS_ZOOM :
					pTransition = new JMxZoomTransition ();
					break;
			}
		}
		catch (Exception e) {
			pTransition = null;
			e.printStackTrace();
		}

		return pTransition;
	}

	/**
	 * Draws the image twice so that the copies tile seamlessly. For scroll up with height 100 and
	 * offset 30, one copy is drawn at y-30 and the other at y+70. The offset is applied to x for
	 * left and right scrolling, even though the parameter is named for y.
	 */
	protected void PerformScroll (Graphics grp, Image image, int yOffset, Rectangle rcDraw, Rectangle rcApp)
	{
		int y1, y2, x1, x2;

		if (m_TransInType != MX_SCROLL_UP &&
			 m_TransInType != MX_SCROLL_DOWN) {
			y1 = y2 = 0;
			x1 = m_TransInType == MX_SCROLL_LEFT ? yOffset :
																rcApp.width - yOffset;
			x2 = m_TransInType == MX_SCROLL_LEFT ?
						rcApp.width - yOffset : yOffset;
		}
		else {
			x1 = x2 = 0;
			y1 = m_TransInType == MX_SCROLL_UP ? yOffset :
																rcApp.height - yOffset;
			y2 = m_TransInType == MX_SCROLL_UP ?
						rcApp.height - yOffset : yOffset;
		}

		// Clips both copies to the playback area so the parts shifted outside it stay hidden.
		grp.clipRect (rcApp.x, rcApp.y, rcApp.width, rcApp.height);
		grp.drawImage (image, rcDraw.x - x1, rcDraw.y - y1,
							rcDraw.width, rcDraw.height, m_Player);
		grp.drawImage (image, rcDraw.x + x2, rcDraw.y + y2,
							rcDraw.width, rcDraw.height, m_Player);
	}

	public boolean InitData ()
	{
		m_PlayState = STATE_READY;

		// Play uses CalculatePathPosition on the in type as the starting point. Flipping the type
		// makes the image enter from the side opposite its stored direction. Each call flips the
		// type again.
		if (IsPathEnabled (m_TransInType)) {
			switch(m_TransInType) { // reverse the source and destination point for path
				case MX_PATH_UP : // for path transition in
					m_TransInType = MX_PATH_DOWN;
					break;
				case MX_PATH_UP_RIGHT_CORNER :
					m_TransInType = MX_PATH_DOWN_LEFT_CORNER;
					break;
				case MX_PATH_RIGHT :
					m_TransInType = MX_PATH_LEFT;
					break;
				case MX_PATH_DOWN_RIGHT_CORNER :
					m_TransInType = MX_PATH_UP_LEFT_CORNER;
					break;
				case MX_PATH_DOWN :
					m_TransInType = MX_PATH_UP;
					break;
				case MX_PATH_DOWN_LEFT_CORNER :
					m_TransInType = MX_PATH_UP_RIGHT_CORNER;
					break;
				case MX_PATH_LEFT :
					m_TransInType = MX_PATH_RIGHT;
					break;
				case MX_PATH_UP_LEFT_CORNER :
					m_TransInType = MX_PATH_DOWN_RIGHT_CORNER;
					break;
			}
		}

		return true;
	}

	public JMxGraphic(JMxPlayer player)
	{
		super(player);
	}
	
	public boolean IsGraphic ()
	{
		return true;
	}
	
	public boolean IsPathEnabled (int nTransitionType)
	{
		// Relies on the path constants forming one contiguous range from MX_PATH_UP to
		// MX_PATH_UP_LEFT_CORNER.
		if (nTransitionType < MX_PATH_UP ||
			 nTransitionType > MX_PATH_UP_LEFT_CORNER)
			return false;

		return true;
	}

	/**
	 * Walks the line in integer steps along the major axis. An accumulator m adds the minor delta
	 * each step and moves the minor coordinate once it reaches the major delta. With deltaX 10 and
	 * deltaY 5, y moves on every other x step.
	 */
	protected boolean PlayPath (Graphics pGraphics, Image bgImg, Point ptStart, Point ptStop)
	{
		int  x, y, deltaX, deltaY, x1, y1, x2, y2, m, n, k, xInc, yInc;
		long lTime;

		x1 = ptStart.x;             /* source-x */
		y1 = ptStart.y;             /* source-y */
		x2 = ptStop.x;            /* destination-x */
		y2 = ptStop.y;            /* destination-y */
		x = x1;
		y = y1;
		n = 0;
		deltaX = Math.abs(x2 - x1);
		deltaY = Math.abs(y2 - y1);

		if (y2 - y1 < 0) {
			yInc = -1;
		}
		else {
			yInc  = 1;
		}

		if (x2 - x1 < 0) {
			xInc = -1;
		}
		else {
			xInc  = 1;
		}

		// Integer division, so a length below MX_TRANS_FRAMES_MEDIUM gives a pause of zero
		// milliseconds. A length of 30 gives 40.
		lTime = (m_TransInLength / MX_TRANS_FRAMES_MEDIUM) * 20;
		/**
		* Determine largest difference, along x or y (major axis) and initialize
		* the accumulator for minor axis
		**/
		if (deltaX >= deltaY) {
			long lMark = 0;
			lMark = System.currentTimeMillis();
			
			// X is major axis.
			k = deltaX;
			m = 0;

			// Step along the path
			while ((x2 - x) * xInc >= 0) {
				if (m >= k) {
					m = m - k;
					y = y + yInc;
				}

				// The first step fixes the last drawn position x1,y1 at the start point.
				if (n == 0) {
					x1 = x;
					y1 = y;
				}
				// Redraws only every MAX_PATH_MOVEMENT pixels and on the step just before the end.
				// From x 0 to 10, draws happen at x 4, 8 and 9. If start and end are equal,
				// nothing is drawn.
				if (x == (x1 + xInc * MAX_PATH_MOVEMENT) || x2 == x + xInc) {
					PerformPlayPathMove (pGraphics, bgImg, x, y, x1, y1);
					x1 = x;
					y1 = y;
					// Busy-waits instead of sleeping, so the pause holds the calling thread for
					// the whole interval.
					while (System.currentTimeMillis() - lMark < lTime)
					{ }
					lMark = System.currentTimeMillis();
				}

				x = x + xInc;
				n = n + 1;
				m = m + deltaY;
			}
		}
		else {
			long lMark = 0;
			lMark = System.currentTimeMillis();

			k = deltaY;
			m = 0;
			while ((y2 - y) * yInc >= 0) {
				if (m >= k) {
					m = m - k;
					x = x + xInc;
				}

				if (n == 0) {
					x1 = x;
					y1 = y;
				}

				// Same redraw rule as the x-major branch, applied along y.
				if (y == (y1 + yInc * MAX_PATH_MOVEMENT) || y2 == y + yInc) {
					PerformPlayPathMove (pGraphics, bgImg, x, y, x1, y1);
					x1 = x;
					y1 = y;
					while (System.currentTimeMillis() - lMark < lTime)
					{ }
					lMark = System.currentTimeMillis();
				}

				y = y + yInc;
				n = n + 1;
				m = m + deltaX;
			}
		}

		// Clean up
		if (m_PathMoveGraphics != null) {
			// Frees the path buffer so the next PlayPath call builds a new one.
			m_PathMoveGraphics.dispose();
			m_PathMoveGraphics = null;
		}

		if (m_PathMoveOffscreen != null) {
			m_PathMoveOffscreen.flush();
			m_PathMoveOffscreen = null;
		}

		if (m_PathMoveRect != null)
			m_PathMoveRect = null;

		return true;
	}

	public void GetNextScrollOffset ()
	{
		if (m_TransInType == MX_SCROLL_UP ||
			 m_TransInType == MX_SCROLL_DOWN) {
			// Wraps the offset so it stays between zero and the scrolled dimension. With height 95
			// and offset 90, the next offset is 5.
			if (m_ScrollOffset + MAX_SCROLL_DELTA > m_PlaybackRect.height) {
				m_ScrollOffset = m_ScrollOffset + MAX_SCROLL_DELTA -
										m_PlaybackRect.height;
			}
			else
				m_ScrollOffset += MAX_SCROLL_DELTA;
		}
		else {
			if (m_ScrollOffset + MAX_SCROLL_DELTA > m_PlaybackRect.width) {
				m_ScrollOffset = m_ScrollOffset + MAX_SCROLL_DELTA -
										m_PlaybackRect.width;
			}
			else
				m_ScrollOffset += MAX_SCROLL_DELTA;
		}
	}

	public boolean Play (Graphics grpPath, Graphics grpOff)
	{
		boolean bPathTrans = false;
		JMxTransition pTransition = null;
		
		// A disabled transition is skipped only for this one call, because the flag is reset here.
		if (!m_TransDisabled) {
			pTransition = CreateTransitionObj (m_TransInType);
			bPathTrans = IsPathEnabled(m_TransInType);
		}
		else
			m_TransDisabled = false;

		if (pTransition != null) {
			int nTotalTrans = MX_TRANS_FRAMES_MEDIUM;
			if (m_TransInLength == MX_TRANS_RATE_FAST)
				nTotalTrans = MX_TRANS_FRAMES_FAST;
			else if (m_TransInLength == MX_TRANS_RATE_SLOW)
				nTotalTrans = MX_TRANS_FRAMES_SLOW;

			pTransition.PlayIn(m_Player,this,nTotalTrans,grpPath,grpOff);
			Refresh (grpOff);
			pTransition = null;
		}
		else if (IsScrollable ()) {
			// While a rollover image is shown, scrolling pauses and the offset does not advance.
			if (m_MouseEffectOn && m_RolloverImageObject != null) {
				Refresh (grpOff);
				return true;
			}
			// Records the offset before it advances, so Refresh can redraw this same frame.
			m_LastScrollOffset = m_ScrollOffset;
			Rectangle rc = m_Player.bounds();
			Graphics pGrp = grpOff.create(0, 0, rc.width, rc.height);
			PerformScroll (pGrp, (Image)m_MediaItem.m_MediaObject, m_ScrollOffset,
							m_PlaybackRect, m_PlaybackRect);
			pGrp.dispose();
			pGrp = null;
			GetNextScrollOffset();
		}
		else if (bPathTrans) {
			Point ptStart = CalculatePathPosition (m_TransInType);
			Point ptEnd = new Point(m_PlaybackRect.x, m_PlaybackRect.y);

			PlayPath (grpPath, m_Player.m_OffScrImage, ptStart, ptEnd);
			Refresh (grpOff);
		}
		else
			Refresh (grpOff);
			
		return true;
	}

	protected boolean PerformPlayPathMove (Graphics pGraphics, Image bgImage, int x, int y, int x1, int y1)
	{
		Rectangle rect1 = new Rectangle(0, 0, 0, 0);
		Rectangle rect2 = new Rectangle(0, 0, 0, 0);
		Rectangle rectMove;
		Graphics grp1;
		Image img1;

		rect2.x = x;
		rect2.y = y;
		rect2.width = m_PlaybackRect.width;
		rect2.height = m_PlaybackRect.height;
		rect1.x = x1;
		rect1.y = y1;
		rect1.width = m_PlaybackRect.width;
		rect1.height = m_PlaybackRect.height;

		// The union covers both the old and the new position. A single copy to the screen then
		// erases the old image and shows the new one.
		rectMove = rect2.union(rect1);

		img1 = null;
		grp1 = null;

		// The buffer is reused only when the union keeps the same size. Its graphics and image are
		// always set together, so one null check covers both.
		if (m_PathMoveRect == null || m_PathMoveRect.width != rectMove.width ||
			m_PathMoveRect.height != rectMove.height) {
			if (m_PathMoveGraphics != null) {
				m_PathMoveGraphics.dispose();
				m_PathMoveGraphics = null;

				m_PathMoveOffscreen.flush();
				m_PathMoveOffscreen = null;
			}
			
			if (m_PathMoveRect == null) {
				m_PathMoveRect = new Rectangle(rectMove.x, rectMove.y, rectMove.width,
															rectMove.height);
			}
			else {
				m_PathMoveRect.reshape(rectMove.x, rectMove.y, 
																rectMove.width, rectMove.height);
			}

			m_PathMoveOffscreen = m_Player.createImage(rectMove.width, rectMove.height);
			m_PathMoveGraphics = m_PathMoveOffscreen.getGraphics();
		}

		img1 = m_PathMoveOffscreen;
		grp1 = m_PathMoveGraphics;

		// Repaints the background under the union area by shifting the background image so that
		// the union's origin sits at the buffer's origin.
		grp1.drawImage (bgImage, -rectMove.x, -rectMove.y,
					m_Player.m_OffScrImage.getWidth(null), m_Player.m_OffScrImage.getHeight(null), m_Player);
		grp1.drawImage ((Image)m_MediaItem.m_MediaObject, x - rectMove.x, y - rectMove.y,
					m_PlaybackRect.width, m_PlaybackRect.height, m_Player);
		pGraphics.drawImage (img1, rectMove.x, rectMove.y,
					img1.getWidth(null), img1.getHeight(null), m_Player);

		img1 = null;
		grp1 = null;

		return true;
	}
}
