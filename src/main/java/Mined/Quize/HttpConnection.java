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
	private String BOUNDARY="----------V2ymHFg03ehbqgZCaKO6jy";
	  private String temp=null;
	  private StringBuffer res=null;
	  private String temp1[]=null;
	  private String temp2[]=null;

	/*
	 * Creates a new client for connection
	 * */
	public HttpConnection(QuizeActivity context, String Url, String content) {
		this.context=(QuizeActivity) context;
		try {
			this.url = new java.net.URL(Url);
			this.content=content;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Builds the multipart form fields; values starting with '@' are file paths
	 * that are remembered in temp for upload as file parts
	 * */
	private String getBoundaryMessage(){
		res= new StringBuffer("--").append(BOUNDARY).append("\r\n");
		try {
			temp1=context.split(content,"&");
			int contentlength=temp1.length;
			temp2=null;
			temp=null;
			for(int i=0;i!=contentlength;i++){
				temp2=context.split(temp1[i],"=");
				// Values starting with '@' are file paths. The '@' is dropped and "name=path" is
				// appended to temp, so the path is still sent as a text field and is later sent
				// again as a file part.
				if(temp2[1].indexOf('@')==0){
					temp2[1]=temp2[1].substring(1);
					if(temp==null)
						temp=temp2[0]+"="+temp2[1];
					else
						temp=temp+"&"+temp2[0]+"="+temp2[1];
				}
				// The last text field gets no trailing boundary, because the next delimiter comes
				// from a file part or from the closing line.
				if(i==contentlength-1)
					res.append("Content-Disposition: form-data; name=\"").append(temp2[0]).append("\"\r\n")
					.append("\r\n")
					.append(temp2[1]).append("\r\n");
				else
					res.append("Content-Disposition: form-data; name=\"").append(temp2[0]).append("\"\r\n")
					.append("\r\n")
					.append(temp2[1]).append("\r\n").append("--").append(BOUNDARY).append("\r\n");
				
			}
		}catch(Exception e){
			System.out.println("\n getBoundary Error"+e.toString());
		}
		return res.toString();

	}

	public String connectToServer() {
		InputStream in = null;
		try {
			con = (HttpURLConnection) url.openConnection();
			// Without content the request is a plain GET with no body.
			if ( content != null) {
				
				con.setRequestProperty(
						"Connection", "Keep-Alive");
				con.setRequestProperty(
						"Content-Type", "multipart/form-data; boundary="+BOUNDARY);
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setDoInput(true);

				ByteArrayOutputStream bos=new ByteArrayOutputStream();
				bos.write(getBoundaryMessage().getBytes());
				
			if(temp!=null){
				temp1=context.split(temp,"&");
				int len=temp1.length;
				byte mmData[] = null;
				String type=null;
				for(int i=0;i<len;i++){
					int index=0;
					int lenght=1024;
					temp2=context.split(temp1[i],"=");

					res= new StringBuffer("--").append(BOUNDARY).append("\r\n");
					// Every listed image extension is labelled image/jpeg, any other file
					// application/octet-stream.
					if(temp2[1].trim().indexOf(".mp4")!=-1)
						type="video/mp4";
					else if(temp2[1].trim().indexOf(".jpg")!=-1||temp2[1].trim().indexOf(".jpeg")!=-1||
							temp2[1].trim().indexOf(".png")!=-1||temp2[1].trim().indexOf(".bmp")!=-1||
							temp2[1].trim().indexOf(".gif")!=-1)
						type="image/jpeg";
					else
						type="application/octet-stream";
					// File parts are named upload_field0, upload_field1 and so on, and the
					// filename is the form name, not the path. For example, "pic=@/sd/p.png" gives
					// upload_field0 with filename "pic".
					res.append("Content-Disposition: form-data; name=\"").append("upload_field").append(i)
					.append("\"; filename=\"").append(temp2[0].trim()).append("\"\r\n")
					.append("Content-Type: ").append(type.trim()).append("\r\n\r\n");

					bos.write(res.toString().getBytes());

					mmData = getBytes(temp2[1]);
					int mmlen=mmData.length;

				// Copies the file in chunks of up to 1024 bytes, so 2500 bytes go as 1024, 1024
				// and 452.
				do {
					if (index+lenght> mmlen) {
						lenght= mmlen- index;
					}
					bos.write(mmData, index, lenght);
					index+= lenght;

				} while (index< mmlen);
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
			// Each byte becomes one char, so multi-byte text is not decoded.
			while (true) {
				int ch = in.read();
				if (ch == -1) {
					break;
				}
				buffer.append((char) ch);
			}

			return buffer.toString();
		} catch (Exception e) {
			System.out.println("\n connection error"+e.toString());
			// Any failure in connecting, writing or reading yields null.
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
		 byte via[]=(byte[])null;
		FileInputStream is=null;
	    try {
	      File filecon= new File(filePath);
	      // Returns null when the file is missing or unreadable.
	      if(!filecon.exists())
	        return via;
	      if(!filecon.canRead())
	        return via;
	      int filesize=(int)filecon.length();
	       FileInputStream is1=new FileInputStream(filecon);
	       is=is1;
	      via = new byte[filesize];
	      is1.read(via,0,filesize);
	      is1.close();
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
	    return via;
	   }


}
