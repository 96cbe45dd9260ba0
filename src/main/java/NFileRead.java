import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.io.Connector;
import javax.microedition.rms.RecordStore;

/**
 * File access: class resources (mode 0), the first record of an RMS store (mode 1),
 * little-endian number packing and an HTTP GET.
 */
public class NFileRead
{
	// last failure: 1 connection, 2 file load, 3 file save
	public static int m_err = 0;

	// mode 0: the resource at path, whole; mode 1: the first record of store path. null on failure
	static byte[] LoadFile(String path, int mode)
	{
		try{
			if( mode == 0 ){
				InputStream in = NFileRead.class.getResourceAsStream(path);
				if( in != null )	return ReadAll(in);
			}else{
				RecordStore rs = RecordStore.openRecordStore(path, false);
				try{
					return rs.getRecord(1);
				}finally{
					rs.closeRecordStore();
				}
			}
		}catch(Exception e){
		}
		m_err = 2;
		return null;
	}

	// writes data as the first record of store path (only the RMS mode is used); -1 on failure
	static int SaveFile(String path, byte[] data, int mode)
	{
		try{
			RecordStore rs = RecordStore.openRecordStore(path, true);
			try{
				if( rs.getNumRecords() == 0 )	rs.addRecord(data, 0, data.length);
				else							rs.setRecord(1, data, 0, data.length);
			}finally{
				rs.closeRecordStore();
			}
			return 0;
		}catch(Exception e){
			m_err = 3;
			return -1;
		}
	}

	// GET url and answer the body
	static String Send_Http(String url) throws IOException
	{
		try{
			return new String(ReadAll(Connector.openInputStream(url)));
		}catch(IOException e){
			m_err = 1;
			throw e;
		}
	}

	static byte[] ReadAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		try{
			while( (n = in.read(buf)) > 0 )	out.write(buf, 0, n);
		}finally{
			in.close();
		}
		return out.toByteArray();
	}

	// little-endian int at b[i]
	static int byte2int(byte[] b, int i)
	{
		return (b[i]&0xff) | (b[i+1]&0xff)<<8 | (b[i+2]&0xff)<<16 | b[i+3]<<24;
	}

	// little-endian short at b[i]
	static short byte2short(byte[] b, int i)
	{
		return (short)((b[i]&0xff) | b[i+1]<<8);
	}

	static byte[] int2bytes(int v)
	{
		return new byte[]{ (byte)v, (byte)(v>>8), (byte)(v>>16), (byte)(v>>24) };
	}

	// true when a from ai holds b from bi to its end
	static boolean lstr_memcmp(byte[] a, int ai, byte[] b, int bi)
	{
		for( ; bi < b.length; ai++, bi++ ){
			if( a[ai] != b[bi] )	return false;
		}
		return true;
	}
}
