import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** 
 * This class takes one input stream and parses it into blocks of
 * data with different length and different types.
 *
 */

public class JMxDataInputStream extends DataInputStream
{
	public JMxDataInputStream(InputStream in)
	{
		super(in);
	}

	public final Rectangle readRectangle(int length) throws IOException
	{
		// length is split into four equal fields; e.g. 8 gives 2-byte coordinates. Other lengths
		// are skipped and yield null. Width and height are right minus left and bottom minus top.
		int separate_length = length / 4;
		if (length != separate_length * 4)
		{
			skipBytes(length);
			return null;
		}

		int l = readInt(separate_length);
		int t = readInt(separate_length);
		int r = readInt(separate_length);
		int b = readInt(separate_length);

		return new Rectangle(l, t, r-l, b-t);
	}

	public final int readInt(int length) throws IOException
	{
		// Big-endian over length bytes: 0x01 0x02 gives 258; beyond 4 bytes the high ones shift
		// out. The end of the stream throws EOFException.
		int read_value = 0;

		for (int i=0; i < length; i++)
		{
			read_value = (read_value << 8) + readUnsignedByte();
		}
		return read_value;
	}
	
	public final String readAscii(int length) throws IOException
	{
		//This is not efficient for doing things char by char
		StringBuffer buf = new  StringBuffer(length);
		for (int i=0; i < length; i++)
			buf.append( (char) readUnsignedByte());
		return buf.toString();
	}

	public final String readString(int length) throws IOException
	{
		//This is not efficient for doing things 2byte char by char
		StringBuffer buf = new  StringBuffer();
		// length counts bytes; an odd length rounds up, e.g. 3 reads two chars.
		for (int i=0; i < length; i+=2)
			buf.append( readChar());
		return buf.toString();
	}

	public final short readSwapShort() throws IOException
	{
		//Little-endian short: low byte first
		byte temp[] = new byte[2];

		temp[0]= readByte();
		temp[1]= readByte();
		// The mask stops the low byte's sign from spilling into the high byte: 0x34 then 0x12
		// gives 0x1234.
		return (short) ((temp[1] << 8) | (temp[0]	& 0x00ff));
	}
}
