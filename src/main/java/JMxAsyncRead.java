import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * This is an object with its own thread to handle
 * asynchronize reading of compose media file header information
 * and then loads media files to memory.
 */

public class JMxAsyncRead implements Runnable
{
	protected	Thread			m_ReadThread;
	protected	JMxAsyncReadOwner	m_Owner;
	protected 	JMxPlayer		m_Player;
	protected   String          m_Filename = "";
	protected   String          m_Data = "";
	protected   URL         	m_URL;

	/**
	 * Establish a thread to read file data asynchronizely.
	 *  
	 * @param owner 	Owner notified when reading is completed.
	 * @param url 	Internet URL line.
	 * @param player	JMxPlayer object.
	 */

	public JMxAsyncRead(JMxAsyncReadOwner owner, URL url, JMxPlayer player)
	{
		m_Owner	= owner;
		m_Filename = url.getFile();
		m_URL = url;
		m_Player = player;

		//Start the thread run
		m_ReadThread = new Thread(this, "JMxAsyncRead thread");
		// The thread starts inside the constructor, so ReadComplete can run before the caller has
		// stored this object; callers set their status first.
		m_ReadThread.start();
	}

	/**
	 * Interrrupt thread.
	 */
	public boolean Stop()
	{
		//stop the thread
		m_ReadThread.interrupt();
		return true;
	}

	/**
	 * read header of composed media file.
	 * 
	 * @param in_stream	Input stream of java.
	 */

	public boolean readHeader(JMxDataInputStream in_stream) throws IOException
	{
	
		int header_size;
		int version;
		String platform;
		int minimum_render_device;
		int flag;
		int  num_media;
		int  reserved;
		int  num_scene;

		//Check  Header information
		header_size = in_stream.readUnsignedByte();
		
		// A one-byte length precedes the platform tag, and the tag must match exactly.
		platform =  in_stream.readAscii(header_size);

		if (platform.equals("JMPLAYER") == false)
		{
			JMxLog.Log(JMxLog.MX_LOG_WARNING,"JMxAsyncRead::run -- invalid file format\n");
			in_stream.close();
			return false;
		}
		
		// Six big-endian ints follow the tag in fixed order and must all be read to reach the
		// options; only num_scene is checked, and zero scenes rejects the file.
		version =  in_stream.readInt();
 		minimum_render_device = in_stream.readInt();
 		flag = in_stream.readInt();

  		num_media = in_stream.readInt();
  		reserved = in_stream.readInt();
  		num_scene = in_stream.readInt();
		
		if (num_scene == 0)
		{
			JMxLog.Log(JMxLog.MX_LOG_WARNING,"JMxAsyncRead::run -- invalid file format\n");
			in_stream.close();
			return false;
		}

		//Another level interruption check
		if (Thread.interrupted() == true)
		{
			// Thread.interrupted clears the flag, so each check sees only interrupts since the
			// previous one.
			JMxLog.Log(JMxLog.MX_LOG_WARNING,"JMxAsyncRead::readHeader -- interrupted\n");
			in_stream.close();
			return false;
		}
		return true;
	}

	/**
	 * read options of composed media file.
	 * 
	 * @param in_stream	Input stream of java.
	 */

	public boolean readOptions(JMxDataInputStream in_stream) throws IOException
	{
		int options_size;
		int length;
		int num_class;
		int num_transition;
		int[] class_list;
		int[] transition_list;
		 int color;

		// options_size counts the bytes after this field. length tracks what is left, and every
		// section returns early once it reaches zero, so trailing sections may be absent; e.g.
		// options_size 12 with num_class 2 ends right after the class list.
		options_size = in_stream.readInt();
		length = options_size;
		//Classes needs this transition type list
		num_class = in_stream.readInt();
		in_stream.skipBytes(4*num_class);
		length -= (4 + 4*num_class);

		if (length <= 0) return true;
		//Filler (8 bytes)
		in_stream.skipBytes(8);
		length -= 8;

		if (length <= 0) return true;
		//TransitionOptions
		num_transition  = in_stream.readInt();
		length -= 4;

		if (length <= 0) return true;
		if (num_transition > 0)
		{
			// Lists start at most 16 long and grow as entries are read, so a large declared count
			// does not allocate up front.
			transition_list = new int[Math.min(num_transition, 16)];
			for (int i=0; i<num_transition; i++)
			{
				if (i == transition_list.length)
					transition_list = growList(transition_list, num_transition);
				transition_list[i] = in_stream.readInt();
				length -= 4;

				// The list is handed over when it is full or when the options run out; in the
				// latter case unread slots stay zero.
				if (length <= 0 ||	num_transition == i + 1)
				{
					m_Player.SetTransitionUsage(transition_list);
					if (length <= 0) return true;
				}
			}
		}

		//ClassUsageList
		num_class = in_stream.readInt();
		length -= 4;

		if (length <= 0) return true;
		if (num_class > 0)
		{
			class_list = new int[Math.min(num_class, 16)];
			for (int i=0; i<num_class; i++)
			{
				if (i == class_list.length)
					class_list = growList(class_list, num_class);
				class_list[i] = in_stream.readInt();
				length -= 4;
				if (length <= 0 ||	num_class == i + 1)
				{
					m_Player.SetClassUsage(class_list);
					if (length <= 0) return true;
				}
			}
		}
		
		
		//Actual Background color
		color	= in_stream.readInt();
		// The low byte is red, then green, then blue: 0x00FF8000 gives red 0x00, green 0x80, blue
		// 0xFF.
		m_Player.setBackground(new Color(color & 0xff, 
						   ((color >> 8) & 0xff),
				           ((color >> 16)	& 0xff)));
		length -= 4;

		if (length <= 0) return true;
		// Remaining option bytes are skipped so the node count is read from the right place.
		in_stream.skipBytes(length);

		//Another level interruption check
		if (Thread.interrupted() == true)
		{
			JMxLog.Log(JMxLog.MX_LOG_WARNING,"JMxAsyncRead::readOptions -- interrupted\n");
			in_stream.close();
			return false;
		}
		return true;
	}


	/**
	 * Enlarge a list read from the stream, up to the given count.
	 */
	private static int[] growList(int[] list, int count)
	{
		// Doubles the size, capped at count; e.g. count 40 grows 16 to 32 to 40. max(1, ...) keeps
		// an empty list from staying empty.
		int[] larger = new int[Math.min(count, Math.max(1, list.length * 2))];
		System.arraycopy(list, 0, larger, 0, list.length);
		return larger;
	}

	/**
	 * Run method for Thread.
	 * This thread opens URL, loads data, and sets value.
	 */

	public void run() 
	{
		try 
		{	
			//Open onnection
			URLConnection connection = m_URL.openConnection();
			//Test length if server provides one
			int len = connection.getContentLength();

			// A length of 0 means no content; -1 means the server sent no length, and the stream
			// is read anyway.
			if (len > 0 || len == -1) // -1: just don't know the servers length
			{
				//Open stream for input
				InputStream in_stream = connection.getInputStream();

				JMxDataInputStream in_data_stream = new JMxDataInputStream(in_stream);

				// A header or options failure, including an interrupt, is reported as FAILED; an
				// owner that was stopped ignores it.
				if (readHeader(in_data_stream) == false)
				{
					m_Owner.ReadComplete(m_Filename, JMxAsyncReadOwner.MX_LOAD_FAILED);
					return;
				}
				if (readOptions(in_data_stream) == false)
				{
					m_Owner.ReadComplete(m_Filename, JMxAsyncReadOwner.MX_LOAD_FAILED);
					return;
				}

				JObList  media_list = new JObList();
				int		 num_node;
				int		 node_num;
				JMxMedia media;
				num_node = in_data_stream.readInt();
				node_num = in_data_stream.readInt();
				for (int i=0; i< node_num; i++)
				{
					//Check if the thread is interrupted
					if (Thread.interrupted() == true)
					{
						// An interrupt here ends without calling ReadComplete; stop() has already
						// reset the owner's status.
						JMxLog.Log(JMxLog.MX_LOG_WARNING,"JMxAsyncRead::run -- interrupted\n");
						in_data_stream.close();
						return;
					}
					// A null result skips only that node; the remaining nodes are still read.
					media = JMxMedia.LoadData(in_data_stream, m_Player);
					//Grab media from the stream, if anything wrong hapens exits the proc
					if (media != null)
						media_list.AddTail(media);
				}
				in_data_stream.close();

				//Set media list and pointer to JMxPlayer,
				m_Player.SetMediaList(media_list);
				//indicate onwer that the reading is completed
				//m_player is the parent of media_list
				m_Owner.ReadComplete(m_Filename, JMxAsyncReadOwner.MX_LOAD_COMPLETED);
			} else {
				JMxLog.Log(JMxLog.MX_LOG_WARNING,"JMxAsyncRead::run -- No Content available" + m_URL.toString());
				m_Owner.ReadComplete(m_Filename, JMxAsyncReadOwner.MX_LOAD_EMPTY_CONTENT);
			}
		}catch (IOException e) {
			JMxLog.Log(JMxLog.MX_LOG_WARNING,"JMxAsyncRead::run -- catch IO exception\n " + e.toString());
			m_Owner.ReadComplete(m_Filename, JMxAsyncReadOwner.MX_LOAD_FAILED);
		}
	}
}
