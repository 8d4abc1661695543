/*
 * Sends one POST request with a multipart/form-data body to a URL and returns the response as a
 * string. The constructor stores the activity, the URL and an "&"-joined list of "name=value"
 * pairs. connectToServer builds the whole body in memory: getBoundaryMessage writes one text part
 * per pair and collects values starting with '@' into fileFields, then one file part is added for
 * each of those, with bytes from getBytes. The shared fields res, fields, field and fileFields
 * carry state between the two methods, so getBoundaryMessage must run before the file loop.
 */
package Mined.Quize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/*
 * Holding the actual connection and the data exchange
 * */

public class HttpConnection {

	QuizeActivity context=null;
	private java.net.URL url=null;
	private HttpURLConnection con=null;
	private String content=null;
	/**
	 * Parts are split on this fixed boundary, so it must not occur inside any field value or file
	 * content.
	 */
	private String BOUNDARY="----------V2ymHFg03ehbqgZCaKO6jy";
	  private String fileFields=null;
	  private StringBuffer res=null;
	  private String fields[]=null;
	  private String field[]=null;

	/*
	 * Creates a new client for connection
	 * */
	public HttpConnection(QuizeActivity context, String Url, String content) {
		this.context=context;
		try {
			this.url = new java.net.URL(Url);
			this.content=content;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Builds the multipart form fields; values starting with '@' are file paths
	 * that are remembered in fileFields for upload as file parts
	 * */
	private String getBoundaryMessage(){
		res= new StringBuffer("--").append(BOUNDARY).append("\r\n");
		try {
			fields=context.split(content,"&");
			int contentlength=fields.length;
			field=null;
			fileFields=null;
			for(int i=0;i!=contentlength;i++){
				field=context.split(fields[i],"=");
				// Values starting with '@' are file paths. The '@' is dropped and "name=path" is
				// appended to fileFields, so the path is still sent as a text field and is later sent
				// again as a file part.
				if(field[1].indexOf('@')==0){
					field[1]=field[1].substring(1);
					if(fileFields==null)
						fileFields=field[0]+"="+field[1];
					else
						fileFields=fileFields+"&"+field[0]+"="+field[1];
				}
				// The last text part gets no delimiter after it, because connectToServer appends
				// either a file part's delimiter or the closing one. Example: "a=1&b=@/x.jpg"
				// gives text parts a=1 and b=/x.jpg, and fileFields becomes "b=/x.jpg".
				if(i==contentlength-1)
					res.append("Content-Disposition: form-data; name=\"").append(field[0]).append("\"\r\n")
					.append("\r\n")
					.append(field[1]).append("\r\n");
				else
					res.append("Content-Disposition: form-data; name=\"").append(field[0]).append("\"\r\n")
					.append("\r\n")
					.append(field[1]).append("\r\n").append("--").append(BOUNDARY).append("\r\n");
				
			}
		}catch(Exception e){
			// A pair without "=" makes field[1] out of range; the error is printed and the body
			// built so far is still returned.
			System.out.println("\n getBoundary Error"+e.toString());
		}
		return res.toString();

	}

	public String connectToServer() {
		InputStream in = null;
		try {
			con = (HttpURLConnection) url.openConnection();
			// With null content no body is written, so the request uses HttpURLConnection's
			// default GET method.
			if ( content != null) {
				
				con.setRequestProperty(
						"Connection", "Keep-Alive");
				con.setRequestProperty(
						"Content-Type", "multipart/form-data; boundary="+BOUNDARY);
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setDoInput(true);

				ByteArrayOutputStream bos=new ByteArrayOutputStream();
				// This call resets and fills fileFields, which the block below reads, so it must
				// come first.
				bos.write(getBoundaryMessage().getBytes());
				
			if(fileFields!=null){
				fields=context.split(fileFields,"&");
				int len=fields.length;
				byte fileData[] = null;
				String type=null;
				for(int i=0;i<len;i++){
					int index=0;
					int chunkLength=1024;
					field=context.split(fields[i],"=");

					res= new StringBuffer("--").append(BOUNDARY).append("\r\n");
					// Every listed image extension is labelled image/jpeg, any other file
					// application/octet-stream.
					if(field[1].trim().indexOf(".mp4")!=-1)
						type="video/mp4";
					else if(field[1].trim().indexOf(".jpg")!=-1||field[1].trim().indexOf(".jpeg")!=-1||
							field[1].trim().indexOf(".png")!=-1||field[1].trim().indexOf(".bmp")!=-1||
							field[1].trim().indexOf(".gif")!=-1)
						type="image/jpeg";
					else
						type="application/octet-stream";
					// Parts are named upload_field0, upload_field1 and so on, and the filename
					// sent is the field name, not the file path.
					res.append("Content-Disposition: form-data; name=\"").append("upload_field").append(i)
					.append("\"; filename=\"").append(field[0].trim()).append("\"\r\n")
					.append("Content-Type: ").append(type.trim()).append("\r\n\r\n");

					bos.write(res.toString().getBytes());

					// A missing or unreadable file makes getBytes return null, so fileData.length
					// throws and the method returns null.
					fileData = getBytes(field[1]);
					int fileLength=fileData.length;

				// Copies the file in 1024-byte chunks and shortens the last one; a 2500-byte file
				// is written as 1024, 1024 and 452 bytes.
				do {
					if (index+chunkLength> fileLength) {
						chunkLength= fileLength- index;
					}
					bos.write(fileData, index, chunkLength);
					index+= chunkLength;

				} while (index< fileLength);
				// the CRLF that ends a part comes before the next delimiter
				bos.write("\r\n".getBytes());
				}
			}

			// every part already ends with its CRLF
			bos.write(("--" + BOUNDARY + "--\r\n").getBytes());
			OutputStream dout = con.getOutputStream();
			dout.write(bos.toByteArray());
			dout.close();
				
			}
			in = con.getInputStream();
			StringBuffer buffer = new StringBuffer();
			while (true) {
				int ch = in.read();
				if (ch == -1) {
					break;
				}
				// Each byte becomes one char, so multi-byte UTF-8 text comes back as several
				// separate chars.
				buffer.append((char) ch);
			}

			return buffer.toString();
		} catch (Exception e) {
			System.out.println("\n connection error"+e.toString());
			return null;
		} finally{
			if(con!=null)
				con.disconnect();
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	 protected static byte[] getBytes(String filePath)
	   {
		 byte data[]=null;
		FileInputStream is=null;
	    try {
	      File filecon= new File(filePath);
	      if(!filecon.exists())
	        return data;
	      if(!filecon.canRead())
	        return data;
	      // The size is cast to int, and the whole file is read with a single read call into an
	      // array of that size.
	      int filesize=(int)filecon.length();
	      is=new FileInputStream(filecon);
	      data = new byte[filesize];
	      is.read(data,0,filesize);
	      is.close();
	    }
	    catch(Exception e){ 
	    }
	    
	    finally{
	    	if(is!=null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    }
	    return data;
	   }


}
