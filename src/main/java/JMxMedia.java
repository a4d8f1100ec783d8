/*
 * Represents one timed media element of a presentation and builds it from a tagged binary stream.
 * LoadData walks records of id, size and payload, collecting values in locals. Create then picks a
 * subclass by media type, the collected fields are copied onto it, hotspots are added, and
 * InitData marks it ready. Most playback, drawing and mouse methods here return fixed defaults
 * that subclasses can override. Hotspots live in an array that InitHotspotData allocates and
 * AddHotspot fills in order, with m_CurHotSpot as the last filled index.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public class JMxMedia 
{
	/**
	 * Play states kept in m_PlayState; InitData sets STATE_READY once loading has copied all
	 * fields.
	 */
	public static final int		STATE_NOTREADY = 0;
	public static final int		STATE_READY	= 1;
	public static final int		STATE_PLAYING = 2;
	public static final int		STATE_STOPPED = 3;
	public static final int		STATE_PAUSED = 4;

	/**
	 * Media type codes from the MDT_MEDIA_TYPE record; Create maps each of the five defined codes
	 * to a subclass, and MEDIA_UNDEFINED is the field's value until LoadData overwrites it.
	 */
	public static final int		MEDIA_UNDEFINED = -1;
	public static final int		MEDIA_WAVEAUDIO = 4;
	public static final int		MEDIA_LOGIC = 6;
	public static final int		MEDIA_BITMAP = 7;
	public static final int		MEDIA_TEXT = 10;
	public static final int		MEDIA_ANIMGIF = 17;
	
	/**
	 * Rollover codes; LoadData empties the sound lite name for ROLLOVER_WITH_IMAGE or
	 * ROLLOVER_NONE, and the image lite name for ROLLOVER_WITH_SOUND or ROLLOVER_NONE.
	 */
	public static final int		ROLLOVER_NONE = -1;
	public static final int		ROLLOVER_WITH_SOUND = 0;
	public static final int		ROLLOVER_WITH_IMAGE = 1;
	public static final int		ROLLOVER_WITH_IMAGE_AND_SOUND = 2;

	/**
	 * Transition codes; HasTransInEffect and HasTransOutEffect treat any type from 1 to
	 * MX_TRANS_LAST_VALUE as an effect, so MX_TRANS_WIPE_RIGHT (0xe6) counts while MX_SCROLL_UP
	 * (0x012c) and MX_TRANS_NONE do not.
	 */
	public static final int		MX_TRANS_NONE = 0;
	public static final int		MX_TRANS_WIPE_VERTICAL = 1;
	public static final int		MX_TRANS_BARN_DOORS = 2;
	public static final int		MX_TRANS_ZOOM = 6;
	public static final int		MX_TRANS_IRIS_SQUARE = 53;
	public static final int		MX_TRANS_STRETCH_HORIZONTAL = 54;
	public static final int		MX_TRANS_STRETCH_VERTICAL = 55;
	public static final int		MX_TRANS_IRIS_CROSS = 102;

	public static final int		MX_TRANS_FADE = 0xc8 ;

	public static final int		MX_PATH_UP = 0xcf ;
	public static final int		MX_PATH_UP_RIGHT_CORNER = 0xd0 ;
	public static final int		MX_PATH_RIGHT = 0xd1 ;
	public static final int		MX_PATH_DOWN_RIGHT_CORNER = 0xd2 ;
	public static final int		MX_PATH_DOWN = 0xd3 ;
	public static final int		MX_PATH_DOWN_LEFT_CORNER = 0xd4 ;
	public static final int		MX_PATH_LEFT = 0xd5 ;
	public static final int		MX_PATH_UP_LEFT_CORNER = 0xd6 ;

	public static final int		MX_TRANS_SLIDE_RIGHT = 0xd7 ;
	public static final int		MX_TRANS_SLIDE_LEFT = 0xd8 ;
	public static final int		MX_TRANS_SLIDE_UP = 0xd9 ;
	public static final int		MX_TRANS_SLIDE_DOWN = 0xda ;
	public static final int		MX_TRANS_SLIDE_UP_LEFT = 0xdb ;
	public static final int		MX_TRANS_SLIDE_UP_RIGHT = 0xdc ;
	public static final int		MX_TRANS_SLIDE_DOWN_LEFT = 0xdd ;
	public static final int		MX_TRANS_SLIDE_DOWN_RIGHT = 0xde ;

	public static final int		MX_TRANS_WIPE_RIGHT = 0xe6 ;
	public static final int		MX_TRANS_WIPE_LEFT = 0xe7 ;
	public static final int		MX_TRANS_WIPE_UP = 0xe8 ;
	public static final int		MX_TRANS_WIPE_UP_LEFT = 0xe9 ;
	public static final int		MX_TRANS_WIPE_UP_RIGHT = 0xea ;
	public static final int		MX_TRANS_WIPE_DOWN = 0xeb ;
	public static final int		MX_TRANS_WIPE_DOWN_LEFT = 0xec ;
	public static final int		MX_TRANS_WIPE_DOWN_RIGHT = 0xed ;

	/**
	 * Upper bound of the transition range checks; it equals the last wipe code, so any new
	 * transition code placed above it is not reported as an effect unless this bound is raised
	 * too.
	 */
	public static final int		MX_TRANS_LAST_VALUE = 0xed ;

	public static final int 		MX_SCROLL_UP = 0x012c ;
	public static final int 		MX_SCROLL_DOWN = 0x012d; 
	public static final int 		MX_SCROLL_LEFT = 0x012e; 
	public static final int 		MX_SCROLL_RIGHT= 0x012f;

	public static final int		MX_TRANS_RATE_NONE = 0;
	public static final int		MX_TRANS_RATE_FAST = 15;
	public static final int		MX_TRANS_RATE_MEDIUM = 30;
	public static final int		MX_TRANS_RATE_SLOW = 45;
	public static final int		MX_TRANS_RATE_SPEED = 20;

	///
	// Media properties
	///
	public static final int		MDT_MEDIA_TYPE = 1;
	/**
	 * Record ids matched by the switch in LoadData; an id without a case there, such as this one,
	 * has its payload skipped by its size.
	 */
	public static final int		MDT_LAST_DIRECTORY = 2;
	public static final int		MDT_START_TIME = 3;
	public static final int		MDT_ROW_ID = 4;
	public static final int		MDT_SCRATCH = 5;
	public static final int		MDT_REL_START_TIME = 6;
	public static final int		MDT_REL_END_TIME = 7;
	public static final int		MDT_ACTUAL_LENGTH = 8;
	public static final int		MDT_PLAYBACK_RECT = 9;
	public static final int		MDT_MCI_ALIAS = 10;
	public static final int		MDT_SAMPLING_RATE = 11;
	public static final int		MDT_TEMPO = 12;
	public static final int		MDT_SPEED = 13;
	public static final int		MDT_TRANS_OUT_FILE = 14;
	public static final int		MDT_IN_TRANS_TYPE = 21;
	public static final int		MDT_IN_TRANS_LENGTH = 22;
	
	public static final int 		MDT_ACTION_MODE = 23;
	public static final int 		MDT_CONDITION_MODE = 24;
	public static final int 		MDT_LOGIC_LABEL = 25;
	public static final int 		MDT_ENABLED = 26;
	public static final int 		MDT_LOGIC_RECT = 27;
	public static final int 		MDT_BRANCH_COLUMN = 28;
	public static final int 		MDT_BRANCH_LABEL = 29;
	public static final int 		MDT_BRANCH_URL = 30;

	public static final int		MDT_FULL_FILE_NAME = 31;
	public static final int		MDT_LITE_FILE_NAME = 32;
	public static final int		MDT_PROG_ID = 33;
	
	/**
	 * LoadData allocates every per-item array when it reads this record, so the action, condition,
	 * enabled and branch column records of a block rely on it coming before them.
	 */
	public static final int 		MDT_LOGIC_ITEM_COUNT = 34;
	public static final int 		MDT_MEDIA_ETERNAL = 35;
	public static final int 		MDT_TRANSPARENT = 36;
	public static final int		MDT_OUT_TRANS_TYPE  = 37 ;
	public static final int		MDT_OUT_TRANS_LENGTH  = 38;

	public static final int		MDT_ROLLOVER_TYPE  = 39 ;
	public static final int		MDT_ROLLOVER_SOUND_FILE_NAME  = 40;
	public static final int		MDT_ROLLOVER_IMAGE_FILE_NAME = 41 ;
	public static final int		MDT_ROW_TYPE = 42;
	public static final int		MDT_LOGIC_ITEM_RECT_COUNT = 43;

	/**
	 * These indexes pick the item and rectangle slot that later per-item records write into; each
	 * value stays in force until another index record changes it.
	 */
	public static final int		MDT_LOGIC_ITEM_INDEX = 44;
	public static final int		MDT_LOGIC_RECT_INDEX = 45;

	public static final int		MDT_ROLLOVER_SOUND_LITE_NAME  = 46;
	public static final int		MDT_ROLLOVER_IMAGE_LITE_NAME = 47 ;
	
	
	public static final int 		MDT_MEDIA_SUBTYPE = 52 ;
	
	protected JMxPlayer				m_Player;
	protected int					m_MediaType = MEDIA_UNDEFINED;
	protected int					m_StartTime;
	protected int					m_EndTime;

	/**
	 * m_LayoutRect is replaced by the rectangle of the MDT_PLAYBACK_RECT record in LoadData, while
	 * m_PlaybackRect is set only through SetPlaybackRect.
	 */
	protected Rectangle		m_LayoutRect = new Rectangle(0, 0, 0, 0);
	protected Rectangle		m_PlaybackRect = new Rectangle(0, 0, 0, 0);
	
	protected int					m_TransInType;
	protected int					m_TransInLength;
	protected int					m_TransOutType;
	protected int					m_TransOutLength;
	
	protected String				m_FullFileName = "";
	protected String				m_LiteFileName = "";
	
	/**
	 * Set only when the MDT_MEDIA_ETERNAL record holds exactly 1.
	 */
	protected boolean				m_AlwaysShow;
	
	protected Point				m_InPath = new Point(0,0);
	protected Point				m_OutPath = new Point(0,0);
	
	protected int					m_RolloverType = ROLLOVER_NONE;
	protected String				m_RolloverSoundFileName = "";
	protected String				m_RolloverImageFileName = "";	
	protected String				m_RolloverSoundLiteName = "";
	protected String				m_RolloverImageLiteName = "";	
	
	protected int					m_PlayState;
	protected JMxMediaItem 		m_RolloverSoundObject;
	protected JMxMediaItem 		m_RolloverImageObject;

	protected boolean				m_MouseEffectOn;
	protected boolean				m_Transparent;	
	/**
	 * Allocated by InitHotspotData; m_CurHotSpot is the index of the last slot AddHotspot filled,
	 * or -1 while none is filled.
	 */
	protected JMxHotSpot[]			m_HotSpotList;
	protected int					m_CurHotSpot = -1;
	protected JMxMediaItem 		m_MediaItem;
	protected Color					m_HighLightColor = new Color(0x0,0x0,0xff);
	
	/**
	 * Suppresses only the in transition; HasTransOutEffect does not read this flag, and nothing
	 * here clears it once set.
	 */
	protected boolean				m_TransDisabled;
	
	public JMxMedia()
	{
		m_Player = null;
	}

	public JMxMedia(JMxPlayer player)
	{
		m_Player = player;
	}

	/**
	 * Writes into the existing m_PlaybackRect object, so a Rectangle obtained earlier from
	 * GetPlaybackRect reflects the new values.
	 */
	public void SetPlaybackRect(int x, int y, int cx, int cy, double dcx, double dcy)
	{
		m_PlaybackRect.x = x;
		m_PlaybackRect.y = y;
		m_PlaybackRect.width = cx;
		m_PlaybackRect.height = cy;
	}

	public void DisableTrans()
	{
		m_TransDisabled = true;
	}

	public int		GetTransInType()
	{
		return m_TransInType;
	}

	public void SetRolloverImageObject(JMxMediaItem rolloverImageObject)
	{
		m_RolloverImageObject = rolloverImageObject;
	}

	public int GetMediaType()
	{
		return m_MediaType;
	}

	/**
	 * True for any out transition type from 1 to MX_TRANS_LAST_VALUE.
	 */
	public boolean HasTransOutEffect()
	{
		if(m_TransOutType > 0 && m_TransOutType <= MX_TRANS_LAST_VALUE)
			return true;
	
		return false;
	}

	// for multiple hotspot 
	public JMxHotSpot GetCurHotspot()
	{
		// Returns the hotspot most recently added by AddHotspot, or null when no list exists or
		// nothing has been added.
		if(m_HotSpotList == null)
			return null;
		
		if(m_CurHotSpot >= 0 && m_CurHotSpot < m_HotSpotList.length)
		{
			return m_HotSpotList[m_CurHotSpot];
		}
		
		return null;
	}

	/**
	 * Builds the subclass matching a media type code; an unknown code, or an exception while
	 * constructing, yields null, the latter after printing its stack trace. The animated GIF
	 * variant is built without a player and receives it through SetPlayer.
	 */
	public static JMxMedia Create(int type, JMxPlayer player)
	{
		JMxMedia	media;
		
		try
		{
			switch(type)
			{
			case MEDIA_WAVEAUDIO:
				return new JMxSound(player);
		
			case MEDIA_LOGIC:
				return new JMxLogic(player);
		
			case MEDIA_BITMAP:
				return new JMxImage(player);
		
			case MEDIA_TEXT:
				return new JMxText(player);
		
			case MEDIA_ANIMGIF:
				media = new JMxAnimGif();
				media.SetPlayer(player);
				return media;
				
			default:
				return null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}

	public int GetTransInLength()
	{
		return m_TransInLength;
	}

	public JMxMediaItem GetMediaItem()
	{
		return m_MediaItem;
	}

	public void Stop()
	{
	}
	/**
	 * Empty default stop; subclasses can override it.
	 */
	public void Stop(Image offImg, JObList topItemList, Graphics g, Graphics gOff)
	{
	}

	public int GetStartTime()
	{
		return m_StartTime;
	}

	public String GetFullFileName()
	{
		return m_FullFileName;
	}

	public void SetPlayer(JMxPlayer player)
	{
		m_Player = player;
	}

	/**
	 * Returns the image lite name, which LoadData empties when the rollover type excludes an
	 * image.
	 */
	public String GetRolloverImageFileName()
	{
		return m_RolloverImageLiteName;
	
	}

	/**
	 * Default wait time of zero for media types that do not override it.
	 */
	public int GetWaitTime()
	{
		return 0;
	}

	public int GetRolloverType()
	{
		return m_RolloverType;
	}

	public void SetRolloverSoundObject(JMxMediaItem rolloverSoundObject)
	{
		m_RolloverSoundObject = rolloverSoundObject;
	}

	public boolean GetAlwaysShow()
	{
		return m_AlwaysShow;
	}

	public boolean IsGraphic()
	{
		return false;
	}

	public boolean IsLogic()
	{
		return false;
	}

	public boolean GetTransparent()
	{
		return m_Transparent;
	}

	public int GetTransOutLength()
	{
		return m_TransOutLength;
	}

	public boolean IsHighLightable()
	{
		return false;
	}

	/**
	 * Returns the sound lite name, which LoadData empties when the rollover type excludes sound.
	 */
	public String GetRolloverSoundFileName()
	{
		return m_RolloverSoundLiteName;
	}
	
	/**
	 * Stores the new hotspot in the slot after m_CurHotSpot while space remains, so
	 * InitHotspotData must run first; with a list of two, calls fill index 0 then index 1 and a
	 * third call changes nothing.
	 */
	public void AddHotspot(int condition, Rectangle[] rectArray, int action, int branchTo, String logicLabel)
	{
		if(m_HotSpotList.length > m_CurHotSpot + 1)
		{
			m_CurHotSpot++;
			m_HotSpotList[m_CurHotSpot] = new JMxHotSpot(condition, rectArray, action, branchTo, logicLabel);
		}
	}

	public Rectangle GetLayoutRect()
	{
		return m_LayoutRect;
	}

	public Rectangle GetPlaybackRect()
	{
		return m_PlaybackRect;
	}

	public JMxMediaItem GetRolloverImageObject()
	{
		return m_RolloverImageObject;
	}

	/**
	 * Returns null when no media item has been attached through SetMediaItem.
	 */
	public Object GetMediaObject()
	{
		if(m_MediaItem == null)
			return null;
		
		return m_MediaItem.m_MediaObject;
	}


	public void Refresh(Graphics g)
	{
	}

	/**
	 * Default for media without a graphic area: sets a non-null rectangle's size to -1 by -1 and
	 * returns false.
	 */
	public boolean AdjustGraphicRect(Rectangle rc)
	{
		if(rc != null)
		{
			rc.width = -1;
			rc.height = -1;
		}
		
		return false;
	}

	/**
	 * Reads one media block and returns the built media, or null when the block is marked scratch
	 * or its type has no subclass. The stream ends up just past the block in both the success and
	 * scratch cases.
	 */
	public static JMxMedia	LoadData(JMxDataInputStream inStream, JMxPlayer player) throws IOException
	{
		int		dataSize;
		int		id, size;
		int		mediaType = 0, transInType = 0, transInLength = 0;
		int		transOutType = 0, transOutLength = 0;
		int []	conditionMode = null, actionMode = null, branchColumn = null;
		int		logicItemCount = 0, logicRectCount = 0, logicItemIndex = 0, logicRectIndex = 0;
		Rectangle	layoutRect = null;
		String	fullFileName = "", liteFileName = "";
		String[] branchURL = null, logicLabel = null;
		int		startTime = 0, relStartTime = 0, relEndTime = 0;
		boolean bAlwaysShow = false;
		boolean bTransparent = false;
		int		mediaSubtype = 0;

		int		rolloverType = ROLLOVER_NONE;
		String	rolloverImageFileName = "", rolloverSoundFileName = "";
		String	rolloverImageLiteName = "", rolloverSoundLiteName = "";
		int[]	enabled = null;
		boolean bHotspot = false;
		boolean bScratch = false;
		
		JMxRectArray[]	logicRectArray = null;

		// Byte count of the records that follow; each record is an 8-byte header of id and size,
		// then size bytes of payload.
		dataSize = inStream.readInt();

		while(dataSize > 0){
			id = inStream.readInt();
			size = inStream.readInt();
			// Removes the header bytes; for a block holding one 4-byte int record, dataSize 12
			// becomes 4 here and 0 after the payload, ending the loop.
			dataSize -= 8;
			switch(id){
			case  MDT_MEDIA_TYPE:
				mediaType = inStream.readInt(size);
				break;
			case MDT_IN_TRANS_TYPE:
				transInType = inStream.readInt(size);
				break;
			case MDT_IN_TRANS_LENGTH:
				transInLength = inStream.readInt(size);
				break;
			case MDT_FULL_FILE_NAME:
				fullFileName = inStream.readString(size);
				break;
			case MDT_LITE_FILE_NAME:
				liteFileName = inStream.readString(size);
				break;
			case MDT_ACTION_MODE:
				// Writes into the slot at logicItemIndex of an array created by the
				// MDT_LOGIC_ITEM_COUNT record.
				actionMode[logicItemIndex] = inStream.readInt(size);
				bHotspot = true;
				break;
			case MDT_CONDITION_MODE:
				conditionMode[logicItemIndex] = inStream.readInt(size);
				bHotspot = true;
				break;
			case MDT_LOGIC_LABEL:
				if(logicLabel == null)
					logicLabel = new String[logicItemCount];
				logicLabel[logicItemIndex] = inStream.readString(size);
				break;
			// Branch labels and branch URLs share one array, so for the same item whichever record
			// comes later replaces the other.
			case MDT_BRANCH_LABEL:  
			case MDT_BRANCH_URL:
				if(branchURL == null)
					branchURL = new String[logicItemCount];
				branchURL[logicItemIndex] = inStream.readString(size);
				bHotspot = true;
				break;
			case MDT_ENABLED:
				enabled[logicItemIndex] = inStream.readInt(size);
				break;
			// A rectangle goes to slot [logicItemIndex][logicRectIndex]; the rectangle array
			// normally comes from MDT_LOGIC_ITEM_RECT_COUNT, otherwise it is sized by the current
			// logicRectCount.
			case MDT_LOGIC_RECT:
				if(logicRectArray == null)
					logicRectArray = new JMxRectArray[logicItemCount];
				if(logicRectArray[logicItemIndex].RectArray == null)
					logicRectArray[logicItemIndex].RectArray = new Rectangle[logicRectCount];
				logicRectArray[logicItemIndex].RectArray[logicRectIndex] = inStream.readRectangle(size);
				bHotspot = true;
				break;
			case MDT_BRANCH_COLUMN:
				branchColumn[logicItemIndex] = inStream.readInt(size);
				bHotspot = true;
				break;
			// Allocates fresh per-item arrays and discards values stored earlier in the block;
			// branch URLs and labels start as empty strings rather than null.
			case MDT_LOGIC_ITEM_COUNT:
				logicItemCount = inStream.readInt(size);
				logicRectArray = new JMxRectArray[logicItemCount];
				for (int i = 0; i < logicItemCount; i++)
				{
					logicRectArray[i] = new JMxRectArray();
				}
				
				conditionMode = new int[logicItemCount];
				actionMode = new int[logicItemCount];
				branchColumn = new int[logicItemCount];
				branchURL = new String[logicItemCount];
				logicLabel = new String[logicItemCount];
				for (int i = 0; i < logicItemCount; i++)
				{
					branchURL[i] = "";
					logicLabel[i] = "";
				}
				enabled = new int[logicItemCount];
				bHotspot = true;
				break;	
			// Any nonzero value marks the block as scratch, and the loop stops right after this
			// record.
			case MDT_SCRATCH:
				if(inStream.readInt(size) == 0)
					bScratch = false;
				else
					bScratch = true;
				break;
			case MDT_MEDIA_ETERNAL:
				if(inStream.readInt(size) == 1)
					bAlwaysShow = true;
				else
					bAlwaysShow = false;
				break;
			case MDT_TRANSPARENT:
				if(inStream.readInt(size) == 1)
					bTransparent = true;
				else
					bTransparent = false;
				break;
			case MDT_REL_START_TIME:
				relStartTime = inStream.readInt(size);
				break;
			case MDT_REL_END_TIME:
				relEndTime = inStream.readInt(size);
				break;
			case MDT_PLAYBACK_RECT:
				layoutRect = inStream.readRectangle(size);
				break;
			case MDT_OUT_TRANS_TYPE:
				transOutType = inStream.readInt(size);
				break;
			case MDT_OUT_TRANS_LENGTH:
				transOutLength = inStream.readInt(size);
				break;
			case MDT_START_TIME:
				startTime = inStream.readInt(size);
				break;
			case MDT_MEDIA_SUBTYPE:
				mediaSubtype = inStream.readInt(size);
				break;
			case MDT_ROLLOVER_TYPE:
				rolloverType = inStream.readInt(size);
				break;
			case MDT_ROLLOVER_SOUND_FILE_NAME:
				rolloverSoundFileName = inStream.readString(size);	
				break;
			case MDT_ROLLOVER_SOUND_LITE_NAME:
				rolloverSoundLiteName = inStream.readString(size);	
				// The filter tests the rollover type read so far, so when the type record comes
				// after this one, rolloverType is still ROLLOVER_NONE and the name is cleared.
				if( (rolloverType == JMxMedia.ROLLOVER_WITH_IMAGE) || 
					(rolloverType == JMxMedia.ROLLOVER_NONE) )
					rolloverSoundLiteName = "";
			
				break;
			case MDT_ROLLOVER_IMAGE_FILE_NAME:
				rolloverImageFileName = inStream.readString(size);
				break;
			case MDT_ROLLOVER_IMAGE_LITE_NAME:
				rolloverImageLiteName = inStream.readString(size);	
				if( (rolloverType == JMxMedia.ROLLOVER_WITH_SOUND) || 
					(rolloverType == JMxMedia.ROLLOVER_NONE) )
					rolloverImageLiteName = "";
			
				break;
			// The row type value is read only to consume its bytes.
			case MDT_ROW_TYPE:
				inStream.readInt(size);
				break;
			// Gives the current item a fresh set of empty rectangles, so the item index record
			// must come before this one to target the right item.
			case MDT_LOGIC_ITEM_RECT_COUNT:
				logicRectCount = inStream.readInt(size);
				if(logicRectArray== null)
					logicRectArray = new JMxRectArray[logicItemCount];
				 logicRectArray[logicItemIndex].RectArray = new Rectangle[logicRectCount];
				 for (int i = 0; i < logicRectCount; i++)
				 {
					logicRectArray[logicItemIndex].RectArray[i] = new Rectangle();
				}
				bHotspot = true;
				break;
			case MDT_LOGIC_ITEM_INDEX:
				logicItemIndex = inStream.readInt(size);
				bHotspot = true;
				break;
			case MDT_LOGIC_RECT_INDEX:
				logicRectIndex = inStream.readInt(size);
				bHotspot = true;
				break;
			default:  //skip final stuff
				inStream.skipBytes(size);
			}
			
			// The loop ends once the consumed header and payload bytes reach or pass the block
			// size.
			dataSize -= size;
			if(bScratch == true)
				break;
		}
		
		// a scratch record aborts loading; the rest of the block is skipped
		if(bScratch == true){
			// Consumes the rest of the block so the stream is positioned at the next block.
			inStream.skipBytes(dataSize);
			return null;
		}
		
		// A bitmap with a nonzero subtype is loaded as an animated GIF instead.
		if(mediaSubtype != 0 && mediaType == MEDIA_BITMAP)
		{
			mediaType = MEDIA_ANIMGIF;
		}
		
		JMxMedia medRet = JMxMedia.Create(mediaType, player);
		if(medRet == null)
			return null;

		medRet.m_MediaType = mediaType;
		medRet.m_StartTime = startTime;
		// End time is the start plus the relative duration; start 1000 with relative times 200 and
		// 700 gives 1500.
		medRet.m_EndTime	= startTime + (relEndTime - relStartTime);
		medRet.m_TransInType = transInType;
		medRet.m_TransInLength = transInLength;

		medRet.m_FullFileName = fullFileName;
		medRet.m_LiteFileName = liteFileName;
	
		medRet.m_TransOutType = transOutType;
		medRet.m_TransOutLength = transOutLength;
		medRet.m_RolloverType = rolloverType;
		medRet.m_RolloverImageFileName = rolloverImageFileName;
		medRet.m_RolloverSoundFileName = rolloverSoundFileName;
		medRet.m_RolloverImageLiteName = rolloverImageLiteName;	
		medRet.m_RolloverSoundLiteName = rolloverSoundLiteName;	
		// These flags are only ever raised; a fresh object already holds false.
		if(bTransparent == true)
			medRet.m_Transparent = true;
	
		if(bAlwaysShow == true)
			medRet.m_AlwaysShow = true;

		if(layoutRect != null)
			medRet.m_LayoutRect = layoutRect;
		
		// hotspot list; none is kept for a count of zero
		if(bHotspot == true && logicItemCount > 0)
		{
			// The list is sized to the item count and items are added in index order, so slots 0
			// to count-1 are filled and m_CurHotSpot ends at count-1. A count of zero leaves the
			// list null.
			medRet.InitHotspotData(logicItemCount);
			
			for(int i = 0; i < logicItemCount; ++i)
			{
				if(logicRectArray == null)
					logicRectArray = new JMxRectArray[logicItemCount];
				
				if(branchURL == null)
					branchURL = new String[logicItemCount];
				
				medRet.AddHotspot (conditionMode[i], logicRectArray[i].RectArray, actionMode[i], branchColumn[i], branchURL[i]);
			}
		}
	

		// Runs after every field is copied, so an overriding InitData in a subclass can rely on
		// the loaded values.
		medRet.InitData();

		return medRet;
	}

	/**
	 * Default reports no mouse effect; subclasses can override it.
	 */
	public boolean HasMouseEffect(JMxLong pEffectType, Point mousePnt)
	{
		return false;
	}

	/**
	 * Clears the effect flag and reports that nothing was hidden.
	 */
	public boolean HideMouseEffect()
	{
		m_MouseEffectOn = false;
		return false;
	}

	public void SetMediaItem(JMxMediaItem mediaItem)
	{
		m_MediaItem = mediaItem;
	}

	public String toString()
	{
		String ret = "";
		ret+="\tMediaType: " + m_MediaType + " LiteName: "+ m_LiteFileName;
		ret+= " StartTime: " + m_StartTime + " EndTime: " + m_EndTime;
		ret+= " \n\t\t---LayoutRect: " + m_LayoutRect + " m_PlaybackRect: " + m_PlaybackRect;
		ret+= " \n\t\t---m_TransInType : " + m_TransInType + " m_TransInLength : " + m_TransInLength;
		ret+= " m_TransOutType : " + m_TransOutType + " m_TransOutLength : " + m_TransOutLength;
		ret+= " m_Transparent : " + m_Transparent+ " m_RolloverType : " + m_RolloverType + " m_CurHotSpot : " + m_CurHotSpot;
		ret+= " AlwaysShow: " + m_AlwaysShow;
		
		return ret;
	}
	
	public boolean IsAnimGif()
	{
		return false;
	}

	/**
	 * Replaces any existing list and resets the fill index, so hotspots added earlier are dropped.
	 */
	public void InitHotspotData(int itemCount)
	{
		m_HotSpotList = new JMxHotSpot[itemCount];
		m_CurHotSpot = -1;
	}

	/**
	 * Decides from the first entry only: the media has a hotspot when that entry's condition is
	 * neither WHEN_NONE nor WHEN_NOW.
	 */
	public boolean HasHotSpot()
	{
		if(m_HotSpotList != null)
		{
			if(m_HotSpotList[0].m_Condition != JMxHotSpot.WHEN_NONE && m_HotSpotList[0].m_Condition != JMxHotSpot.WHEN_NOW){
				return true;
			}
		}
		
		return false;
	}

	public int GetTransOutType()
	{
		return m_TransOutType;
	}

	public boolean IsScrollable()
	{
		return false;
	}

	public String GetLiteFileName()
	{
		return m_LiteFileName;
	}

	/**
	 * Flags the attached item for its first frame; it does nothing when no item is attached.
	 */
	public void SetInFirstFrame()
	{
		if(m_MediaItem != null)
			m_MediaItem.m_FirstFrame = true;
	}

	/**
	 * Base initialisation only marks the media ready and reports success.
	 */
	public boolean InitData()
	{
		m_PlayState = STATE_READY;
		return true;
	}

	public boolean IsAudio()
	{
		return false;
	}
	
	public boolean IsHotSpotChangedWithin()
	{
		return false;
	}

	/**
	 * True for an in transition type from 1 to MX_TRANS_LAST_VALUE, unless DisableTrans has been
	 * called.
	 */
	public boolean HasTransInEffect()
	{
		if(m_TransInType > 0 && m_TransInType <= MX_TRANS_LAST_VALUE && m_TransDisabled == false)
			return true;
	
		return false;
	}

	/**
	 * Sets the effect flag and reports success.
	 */
	public boolean ShowMouseEffect(Graphics g)
	{
		m_MouseEffectOn = true;
	
		return true;
	}

	public boolean Play(Graphics g, Graphics gOff)
	{
		return true;
	}

	/**
	 * Default timed play returns 1 for media types that do not override it.
	 */
	public int Play(Graphics g, Graphics	gOff, int duration)
	{
		return 1;
	}

	public int GetEndTime()
	{
		return m_EndTime;
	}

	public JMxMediaItem GetRolloverSoundObject()
	{
		return m_RolloverSoundObject;
	}

}
