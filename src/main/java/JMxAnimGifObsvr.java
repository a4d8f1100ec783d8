import java.awt.Color;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

class JMxAnimGifObsvr extends JMxMediaObserver {
  public static final int AL_FILE_OK =0;
  public static final int AL_FILE_UNSUPPORT_FORMAT = 1;
  public static final int AL_FILE_CORRUPT = 2;
  public static final int AL_FILE_NET_ERR = 3;

  // gif control codes
  public static final int GIF_CTR = 0x21;
  public static final int GIF_CTR_GRAPHIC = 0xf9;	
  public static final int GIF_CTR_TEXT = 1;
  public static final int GIF_CTR_APP = 255;
  public static final int GIF_CTR_COMMENT = 254;

  // codes for local information bytes
  public static final int GIF_LOC_IMG_DESC = 0x2c;
  public static final int GIF_TRAILER = 0x3b;	

  // disposal field of graphic control block
  public static final int AL_NOTHING = 0;
  public static final int AL_KEEP = 1;
  public static final int AL_BKG = 2;
  public static final int AL_PREIMG_TOO = 3;
  public static final int AL_PREIMG = 4;

  public boolean m_Notify;

  // index color model used to convert the color indices of the gif;
  // taken from the player if no global color table is in the file
  IndexColorModel m_Model;
  
  // constants for the gif table
  static final int TBL_SIZE = 4096 + 1;  // table size
  static final int AL_MAXTBL = TBL_SIZE;
  static final int AL_EMPTY_ENTRY = TBL_SIZE;
  int[] m_Prefix;  // prefix table
  char[] m_Suffix; // suffix table 
  int m_BaseMax;   // largest code in intial table

  int[] m_Pixel;  
  int[] m_NewFrame, m_PrevFrame;  //for frame information
  int m_PlayW, m_PlayH;
  int m_PlaySize;
  Vector m_AnimList;
  int m_Width, m_Height, m_Size;
  // current pixel position and interlace stepping
  int m_y, m_x, m_yIncrement, m_yStart;

  public void CheckStatus() 
  {
    
  }

  public JMxAnimGifObsvr(
    JMxPlayer _Player, 
    String _FileName, 
    int _Width, 
    int _Height, 
    boolean _Transparent,
    boolean _AdjustSourceRect,
    int _AdjustWidth,
    int _AdjustHeight) 
	{
    
	  super(_Player, _FileName, _Width, _Height, _Transparent);
		m_x = -1;
		m_y = 0;
		m_yIncrement = 1;
		m_yStart =m_yIncrement;
    m_Prefix = new int[TBL_SIZE];
    m_Suffix = new char[TBL_SIZE];
	}

  int SkipData(JMxDataInputStream din) throws IOException {
	  int ret = 0;
	  int c = din.readUnsignedByte();
	  while (c > 0) {
			if (din.skipBytes(c) != c) {
				ret = AL_FILE_CORRUPT;
				break;
			}
      c = din.readUnsignedByte();
		}
		return ret;
	}

  void AddToPixelA(StringBuffer _Strbuf) 
	{
		int i = _Strbuf.length() - 1;
		for (; i >= 0; --i) 
			AddToPixelA(_Strbuf.charAt(i));
	}

	void AddToPixelA(int c) 
	{
	// add the color index code to the pixel array
			int pOff;
			m_x++;
			if (m_x >= m_Width) {
				m_x = 0;
				m_y += m_yIncrement;
				if (m_y >= m_Height) {
					m_yIncrement = m_yStart;
					m_yStart >>= 1;
					m_y = m_yStart;	
					if (m_yStart == 0) {
						m_y = m_Size;
					}
				}
			}
			pOff = m_y * m_Width + m_x;
			if (pOff < m_Size) 
				m_Pixel[pOff] = c;
			else System.out.println(
        		"Error, pOff execceds pSize " + pOff + " " + m_Size);
	}
	
	void GetStrFromCode(int _C, StringBuffer _Strbuf) 
	{
		int tmp = _C;

		if (_C >= TBL_SIZE) {
			_Strbuf.setLength(0);
			return;
		}
		
		while (tmp > m_BaseMax && tmp < TBL_SIZE) {
      _Strbuf.append(m_Suffix[tmp]);
      tmp = m_Prefix[tmp];
		}

    if (tmp <= m_BaseMax) {
      _Strbuf.append(m_Suffix[tmp]);
    }
	}
	
	void AddGifTbl(
    int _C, int _Prefix, char _Suffix) {
    if (_C >= TBL_SIZE) {
      System.out.println("WARNING, free code exceeds " + (TBL_SIZE -1));
      return;
    }

    m_Prefix[_C] = _Prefix;
    m_Suffix[_C] = _Suffix;
  }

  public int ReadGifData() 
	{
		JMxDataInputStream din;
   
		int  ret, c;
    int len;
   
    ret = 0;

    try {
      URL url = new URL(m_Player.m_urlDefaultPath, m_Filename);
      URLConnection uc = url.openConnection();
      len = uc.getContentLength();
      if (len <= 0 && len != -1)
        return AL_FILE_CORRUPT;

      InputStream is = uc.getInputStream();

      din = new JMxDataInputStream(is);
     

      String gifName = din.readAscii(6);
    
      if (gifName.equals("GIF87a") == false && gifName.equals("GIF89a") == false) {
        // this is not a gif
        din.close();
        return AL_FILE_UNSUPPORT_FORMAT;
      }
    
      // read the gif info
      m_PlayW = din.readSwapShort();
      m_PlayH = din.readSwapShort();

      if (m_PlayW < 0 || m_PlayH < 0 
        || (long) m_PlayW * m_PlayH > Integer.MAX_VALUE) {
        din.close();
        return AL_FILE_CORRUPT;
      }

      // store the total number of pixels
      m_PlaySize = m_PlayW * m_PlayH;

			m_Pixel = new int[m_PlaySize];
			m_PrevFrame= new int[m_PlaySize];
    
      c = din.readByte();

      int bkgColor = din.readUnsignedByte();

      // get to the next byte (just an aspect ratio byte)
      din.readUnsignedByte();

      // number of color table entries
      int tableEntries = 1 << ((c&7)+1);

      // read global table if any
      boolean globalTablePresent = ((c & 0x80) != 0);

      // create the global table
      byte globalTable[] = null;

      m_Model = null;
    
      if (globalTablePresent) {
        int tempSize = 3 * tableEntries;

        // read the table
        globalTable = new byte[tempSize];

        try {
          for (int i = 0; i < tempSize; i++)
            globalTable[i] = din.readByte();
            
        }
        catch (Exception _E) {
          System.out.println("Global Color Table read error");
          din.close();
          return AL_FILE_CORRUPT;
        }
      }

      if (globalTable == null) {
        // get the color model from the player
		System.out.println("NO global color table");
        ColorModel model = m_Player.getColorModel();

        if (model instanceof IndexColorModel)
          m_Model = (IndexColorModel) model;
      }
      else 
        m_Model = new IndexColorModel(8, tableEntries, globalTable, 0, false);


      // we set media background color to the background of the
      // color table.
      // otherwise use core background color
      if (m_Model != null) 
        m_OwnerMItem.m_BkgColor = new Color(
          m_Model.getRGB(bkgColor));
			else
        m_OwnerMItem.m_BkgColor = m_Player.getBackground();

      boolean gotEntireGif = true;

      while (gotEntireGif) {
        try { 

					c = din.readUnsignedByte();

					if (c == GIF_TRAILER) {
            // end of file indicator
						   
						gotEntireGif = false;
					} 
					else if (c == GIF_CTR)
					{
            
						switch (c = din.readUnsignedByte()) {

							case GIF_CTR_GRAPHIC: { // 

                // block byte size
                din.readUnsignedByte();

								// read packed fields
								c = din.readUnsignedByte();
								
                boolean  transparencyFlag = ((c & 0x1) != 0);
								
								// next field is the user input flag
								boolean  userInputFlag = ((c & 0x2) != 0);

								// disposal methods
								int disposalMethod = (c & 0x1c) >> 2;
                
								int delayTime = din.readSwapShort();

								// get the trasparency index
								int transpColor = din.readUnsignedByte();
								

								// skip the block terminator
								din.readByte();

								// read next control code; other extensions may stand before the image
								while ((c = din.readUnsignedByte()) == GIF_CTR)
								{
									din.readUnsignedByte();
									SkipData(din);
								}

								if (c == GIF_LOC_IMG_DESC)
								{
									ret = CreateImg(
                    din, 
                    disposalMethod, 
                    delayTime * 10,
                    transparencyFlag, 
                    userInputFlag, 
                    transpColor
                    );

                  if (ret != AL_FILE_OK)
                    gotEntireGif = false;
								}
								break;
							}
							case GIF_CTR_TEXT:
							case GIF_CTR_APP:
								// skip text info
								ret = SkipCtrInfo(din);
							  
                if (ret != AL_FILE_OK)
                  gotEntireGif = false;
                else {
								  ret = SkipData(din);
                  
                  if (ret != AL_FILE_OK)
                    gotEntireGif = false;
								}
								break;
							case GIF_CTR_COMMENT:
								// skip the comment info and go into data
								ret = SkipData(din);
                if (ret != AL_FILE_OK)
                  gotEntireGif = false;
								break;
							default:
								break;
						}
					}
					else if (c == GIF_LOC_IMG_DESC) 
					{
           
						ret = CreateImg(din, AL_KEEP, 10, false, false, 0);
						
            if (ret != AL_FILE_OK) {
              gotEntireGif = false;
            }
						
					}
					else {
						gotEntireGif = false;
            ret = AL_FILE_CORRUPT;
					}
        }
        catch (EOFException _Eof) 
        {
          gotEntireGif = false;
        }
        catch (IOException _Ioe) {
          gotEntireGif = false;
          _Ioe.printStackTrace();
          ret = AL_FILE_NET_ERR;
        }
      }   
      
      din.close();
      
      return ret;
    }

    catch (EOFException _Eof) {
      _Eof.printStackTrace();
      
      return AL_FILE_CORRUPT;
    }
    catch (IOException _Ioe) {
      _Ioe.printStackTrace();

      return AL_FILE_NET_ERR;
    }
	}

	void InitPixelA(int _Width, int _Height, boolean _Interlace) 
	{
		m_Width = _Width;
		m_Height = _Height;
		m_Size = _Width * _Height;
		m_x = -1;
		m_y = 0;
		m_yIncrement = _Interlace ? 8 : 1;
		m_yStart = m_yIncrement;
	}

	int CreateImg(
    JMxDataInputStream _Din, 
    int _DisposalMethod, 
    int _TotalDelayTime, 
    boolean _TransparencyFlag, 
    boolean _UserInputFlag, 
    int _TransColor) 
    throws IOException
	{
		int retCode;

		int left, top, curWidth, curHeight, totalSize;
    int c, i, x, y;

		left = _Din.readSwapShort();    
		top = _Din.readSwapShort();
		curWidth = _Din.readSwapShort();
		curHeight = _Din.readSwapShort();

		// the frame has to lie within the logical screen
		if (left < 0 || top < 0 || curWidth < 0 || curHeight < 0
		    || left + curWidth > m_PlayW || top + curHeight > m_PlayH)
		  return AL_FILE_CORRUPT;

 			// interlace flag
 			boolean interlaceFlag;
 			// the frame's own table if it has one, else the global one
 			IndexColorModel model = m_Model;

 			// read the packed fields of the image descriptor
 			c = _Din.readByte();

 			if ((c & 0x80) != 0)
 			{
 				// read the local table
 				int localTableBits = c & 7;

 				int localTableSize = 3 * (1 << (localTableBits + 1));
 				byte localTable[] = new byte[localTableSize];
 				_Din.readFully(localTable);
 				model = new IndexColorModel(8, localTableSize / 3, localTable, 0, false);
 			}

 			// no table, and the player's colour model is not indexed
 			if (model == null)
 				return AL_FILE_UNSUPPORT_FORMAT;

 			interlaceFlag = ((c & 0x40) != 0);

 			// save the min LZW code size
 			int lzwMinCodeSize = _Din.readUnsignedByte();

 			totalSize = curWidth * curHeight;

 			retCode = ReadImage(
        _Din, lzwMinCodeSize, curWidth, curHeight, interlaceFlag
        );

 			if (retCode == AL_FILE_OK)	{
 				// at this stage, we have 
 				// m_Pixel - 8 bit image

 				// convert what we got to rgb based on color model
 				for (i = 0; i < totalSize; i++) 
 				{
 					// the transparent index is made 100% transparent, not other
 					// entries of the same colour
 					if (_TransparencyFlag && m_Pixel[i] == _TransColor) 
 						m_Pixel[i] = model.getRGB(m_Pixel[i]) & 0x00ffffff;
 					else
 						m_Pixel[i] = model.getRGB(m_Pixel[i]);
 				}	
 			} 
 			else 
 				return retCode;

	  // lay the m_Pixel on the prevous frame
		m_NewFrame = new int[m_PlaySize];
		
    int frameOff, pixelOff, alpha;

    frameOff = pixelOff = alpha = 0; 

    switch (_DisposalMethod)
		{
			case AL_BKG:	
			case AL_PREIMG_TOO:
			case AL_PREIMG:		
					
					try {
					System.arraycopy(m_PrevFrame, 0, m_NewFrame, 0, m_PlaySize);
					}
					catch (Exception _E) {
						_E.printStackTrace();
					}

				for (y = 0; y < curHeight; y++) 
				{
					for (x = 0; x < curWidth; x++)
					{
						frameOff = (y + top) * m_PlayW + (x + left);
						pixelOff = y * curWidth + x;
					
						if ((m_Pixel[pixelOff] & 0xff000000) != 0) {
							alpha = (m_NewFrame[frameOff] | m_Pixel[pixelOff]) & 0xff000000;
							m_NewFrame[frameOff] = (m_Pixel[pixelOff] &0x00ffffff)|alpha;
						}
						if (_DisposalMethod == AL_BKG) {
							m_PrevFrame[frameOff] = 0x00000000;
						}
					}
				} 
						break;	
				
			default: 
				for (y = 0; y < curHeight; y++) 
				{
					for (x = 0; x < curWidth; x++)
					{
						frameOff = (y + top) * m_PlayW + (x + left);
						pixelOff = y * curWidth + x;
					
						if ((m_Pixel[pixelOff] & 0xff000000) != 0) {
							alpha = (m_PrevFrame[frameOff] |m_Pixel[pixelOff])&0xff000000;
							m_PrevFrame[frameOff] = (m_Pixel[pixelOff]&0x00ffffff)|alpha;
						}
					}
				}
				try {
				System.arraycopy(m_PrevFrame, 0, m_NewFrame, 0, m_PlaySize);
				}
				catch (Exception _E) {
					_E.printStackTrace();
				}
		}

		MemoryImageSource t_imgsrc = 
      new MemoryImageSource(m_PlayW, m_PlayH, m_NewFrame, 0, m_PlayW);
    
		Image img = m_Player.createImage(t_imgsrc);

    if (_TotalDelayTime == 0)
      _TotalDelayTime = 2;

    // construct the anim img
    JMxAnimImg anigif = new JMxAnimImg(
      _TotalDelayTime, _TransparencyFlag, _UserInputFlag, img);

		// store the frame
		m_AnimList.addElement(anigif);

		img = null;
		
		m_NewFrame = null;
		
		return AL_FILE_OK;
	}

void InitGifTbl(int _ClrBits) 
	{

      int i;
		for (i = 0; i < _ClrBits; ++i) {
			m_Prefix[i] = i;
			m_Suffix[i] = (char) i;
		}

		for (i = _ClrBits; i < TBL_SIZE; ++i) {
			m_Prefix[i] = AL_EMPTY_ENTRY;
			m_Suffix[i] = 0;
		}
		m_BaseMax = _ClrBits - 1;
	}

	int ReadImage(JMxDataInputStream _Din, int _MinCode, int _CurWidth, 
		int _CurHeight, boolean _Interlace) throws IOException
	{
		
    int c, i, endOfImage;
		
    int firstEncountered, code, curNumBits;
		int maxCode, nextCode, prevCode, accum, curNumAccumuBits;
		StringBuffer strbuf;
		byte[] blk = new byte[256];
		c = _Din.readUnsignedByte();

    int readSize = 0;
    int blkSize =  c;

		prevCode = 0;
		accum = 0;
		curNumAccumuBits = 0;
		i =0;
		endOfImage = 0;
    
		// this is the clear code
		int clearCode = 1 << _MinCode;

    // end of image code
    int endOfImageCode = clearCode + 1;
    
		// next codes and table are initially numbered after end of image
		nextCode = clearCode + 2;

		curNumBits = _MinCode + 1;
		maxCode = 1 << curNumBits;
		int mask = maxCode - 1;

		// the first code after a clear code is output directly
		firstEncountered = 1;
    
		strbuf = new StringBuffer();

		InitGifTbl(clearCode);
		
		InitPixelA(_CurWidth, _CurHeight, _Interlace);

    int ii;

		/* read blocks of compressed data  */
		while (blkSize > 0 ) {
      
      // read the block
      if (endOfImage != 0) {
        _Din.skipBytes(blkSize);
        i = 0;
      }
      else {
        readSize = _Din.read(blk, 0, blkSize);

        // the stream ended inside the block
        if (readSize < 0)
          return AL_FILE_CORRUPT;

        if ((i = blkSize - readSize) > 0) {
          System.out.println("fail to read block " + blkSize 
            + "only read " + readSize);
          blkSize = readSize;
       
        }
      }
      

			ii = 0;	//index into blk
			while ( (blkSize > 0 || curNumAccumuBits >= curNumBits) 
        && endOfImage == 0) 
			{
				/* inference of next (compound) code */
				
        /* accumulate bytes to have 
         enough to decode next code */
				if (curNumAccumuBits < curNumBits)
				{

          if (blkSize > 1) {
            accum += (blk[ii++] & 0xff) << curNumAccumuBits;
            curNumAccumuBits += 8; //gain one byte
            blkSize--;	//bytes left to read in the block
          }

          accum += (blk[ii++] & 0xff) << curNumAccumuBits;
          curNumAccumuBits += 8; //gain one byte
          blkSize--;	//bytes left to read in the block
				}
				
        if (blkSize == 0 && curNumAccumuBits < curNumBits)
          break;

				/* process code */
				code = accum & mask;//only want curNumBits of accum!!!!!	
				accum >>= curNumBits;  //only used the first curNumBits of accum
											 //so nextBits be moved in lower bits
				curNumAccumuBits -= curNumBits;	/*used curNumBits of accum. */

				if (code == clearCode) {  /* each time we see a clear code, we reset
									the state */
					/* initialize table */
					curNumBits = _MinCode + 1;
					nextCode = clearCode + 2;
					maxCode = 1 << curNumBits;
					mask = maxCode - 1;

					firstEncountered = 1;

					InitGifTbl(clearCode);

					continue;
				}

				// wait for this guy anyway
				if (code == endOfImageCode) {
          endOfImage = 1;
          break;
        }

				if (firstEncountered != 0) {
					firstEncountered = 0;
					// save the code for next call
					prevCode = code;
					// save the color for next call
					strbuf.append((char) prevCode);
					AddToPixelA(prevCode);
          continue;
				}

				// codeEx is the current picture code 
        // (possibly an extended code)
				int codeEx = code;
				
        strbuf.setLength(0);

				if (codeEx >= nextCode) { 
					//possible wacky code or the one not yet put 
          //in table?  a "KwKwK" scenario!!!
					GetStrFromCode(prevCode, strbuf);
				
					AddToPixelA(strbuf);
				
					// put the last color first
					AddToPixelA(strbuf.charAt(strbuf.length() - 1));
          // strbuf will be added to table below
				} 
				else 
				{
   
         /* found "code" in the table => this code logically maps 
            to an array of strings easily accessible */
					GetStrFromCode(codeEx, strbuf);

					
					AddToPixelA(strbuf);   // display on the screen
         					
				}

				// add a new entry to the table
				AddGifTbl(nextCode, prevCode, strbuf.charAt(strbuf.length() - 1));
				
				nextCode++;
				
        if (nextCode >= maxCode) 
				{
						if (curNumBits < 12) {
							curNumBits++;
							maxCode <<= 1;	// maxCode = 1 << curNumBits;	
							mask = maxCode - 1;	// 1s in low numBits positions
						} else {
						  nextCode = maxCode - 1;
            }
        }
	
				// save the code for next round
				prevCode =  codeEx;
          
			}

      // check the block size
      if (i > 0) 
        // bytes of this block still left to read
        blkSize = i;
      else {
        blkSize = _Din.readUnsignedByte();

        if (endOfImage == 0 && blkSize == 0) 
        System.out.println("did not get gif data eof but no data anymore");

			if (endOfImage != 0 && blkSize > 0) 
        System.out.println("get gif data eof but more data " + blkSize);
      }
		}
      
		return AL_FILE_OK;
	}

  public void LoadNow()
	{	
    
    int retCode;

		// create the vector first
    m_OwnerMItem.m_GifList = new Vector(30, 5);
		m_AnimList = m_OwnerMItem.m_GifList;

    retCode = ReadGifData();

    switch (retCode) {
      case AL_FILE_OK: 

        m_OwnerMItem.m_Status = MX_MEDIA_COMPLETE;

        if (m_AnimList.isEmpty() == false) {
          JMxAnimImg tmpAni = (JMxAnimImg) m_AnimList.elementAt(0);
          m_OwnerMItem.m_MediaObject = tmpAni.m_Image;
        }
        break;

      case AL_FILE_UNSUPPORT_FORMAT:
        // unsupport file format
        System.out.println(m_Filename + " file format is not supported.");
        m_OwnerMItem.m_Status = MX_MEDIA_ERRORED;
        break;
      case AL_FILE_CORRUPT:
        // corrupt file
        System.out.println(m_Filename + " is corrupted.");
        m_OwnerMItem.m_Status = MX_MEDIA_ERRORED;
        break;
      default:
        // net error
        System.out.println(
          "Network problem while downloading file " + m_Filename);

        m_OwnerMItem.m_Status = MX_MEDIA_ABORTED;
        break;
    }

    m_OwnerMItem.m_Observer = null;

    // get rid of the columns that are no longer needed
  	m_Prefix = null;
  	m_Suffix = null;
  	m_Pixel = null;
	  m_NewFrame = null;
    m_PrevFrame = null;
	}

	int SkipCtrInfo(JMxDataInputStream _Din) 
  throws IOException
	{
    int c = 0; 
    int ret = AL_FILE_OK;

		if ((c = _Din.readUnsignedByte()) > 0)	
      if (_Din.skipBytes(c) != c) 
        ret = AL_FILE_CORRUPT;

		return ret;
	}

};
