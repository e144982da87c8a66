/*
 * Uploads one photo to the QZone photo server as a multipart HTTP POST and reports the outcome
 * through the inherited handler. uploadPhoto reads the image from a Uri and uploadFile from a file
 * path; both build the same form and pass the server reply to readResponse, which sends message
 * 1001 on success or 602 otherwise. The form depends on taotaoId: with an id it adds sync, tweet
 * and optional location fields, without one it sends only the basic file fields. startUpload hands
 * this command to a PhotoUploadTask on a new thread, so the setters belong before that call.
 */
package com.tencent.qzone.command;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.tencent.gqq2010.DefaultSetting;
import com.tencent.qqv.location.LocationEngine;
import com.tencent.qqv.location.WifiInfo;
import com.tencent.qzone.datamodel.QZoneCheckData;
import com.tencent.qzone.datamodel.QZoneFeedData;
import com.tencent.qzone.network.http.Http;
import com.tencent.qzone.util.PhotoUpload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

/*
 * 照片上传命令对象
 */
public class QZonePhotoUploadCMD extends QZoneBaseCMD {
    /**
     * The session id from QZoneCheckData is appended to this base for each request.
     */
    private final String uploadUrl = "http://upload.photos.example:8080/upload.jsp?sid=";

    public final String imageSuffix = ".jpg";
    String filePath;
    Uri fileUri;
    Context context;
    /**
     * Volatile, so a connection opened on the upload thread is visible to any other thread that
     * reads this field.
     */
    volatile HttpURLConnection con;
    private LocationEngine locationEngine = null;
    private String address = "";
    /**
     * Reset to false at the start of each upload; while true, failures are not reported and the
     * reply is not read.
     */
    volatile boolean cancelled = false;
    Boolean syncQq = false;
    Boolean syncBlog = false;
    String extraInfo1 = "";
	String extraInfo2 = "";
	String extraInfo3 = "";
	/**
	 * Empty by default, which selects the basic albumtype 2 form; setTaotaoId replaces it only
	 * with a non-empty id.
	 */
	private String taotaoId = "";
	

	public QZonePhotoUploadCMD(Handler handler, Context context, boolean bSyncQqFeed, boolean bSyncBlog) {
        setHandler(handler);
        this.context = context;
        syncQq = bSyncQqFeed;
        syncBlog = bSyncBlog;
    }

    /**
     * Reads the whole reply byte by byte from con, and returns null without touching the
     * connection when cancelled is set.
     */
    private String readResponse(InputStream in, ByteArrayOutputStream baos) throws IOException {
        if (!cancelled) {
            HttpURLConnection c = con;
            InputStream is = c.getInputStream();
            ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
            int ch;
            try {
                while ((ch = is.read()) != -1) {
                    baos3.write(ch);
                }
            } finally {
                // The nested finally blocks make disconnect run even when closing the stream
                // throws.
                try {
                    is.close();
                } finally {
                    c.disconnect();
                }
            }
            byte[] tmpbuf3 = baos3.toByteArray();
            // Decoded with the platform default charset; success is judged only by the substring
            // result=0 appearing anywhere in the reply.
            String result = new String(tmpbuf3);
            if (result.contains("result=0")) {
                // The posted flag on QZoneFeedData is set only when there is a handler to receive
                // 1001.
                if (handler != null)  {
                    handler.sendEmptyMessage(1001);
                    QZoneFeedData.getInstance().setMoodPosted(true);
                }
            } else {
                if (handler != null)
                    handler.sendEmptyMessage(602);
            }

            return result;
        }else{
        	return null;
        }

    }

    public String uploadPhoto(Uri uri, String title2, String disc, String tags) {
		OutputStream out = null;
		InputStream in = null;
		ByteArrayOutputStream baos = null;
		try {

			// Clears any earlier cancel so this attempt starts fresh.
			cancelled = false;

			URL u = new URL(uploadUrl + QZoneCheckData.getInstance().getSid());

			// When Http reports a proxy address, the connection goes through it as an HTTP proxy;
			// otherwise it connects directly.
			InetSocketAddress proxy = Http.getProxyAddress();
			if (proxy == null) {
				con = (HttpURLConnection) u.openConnection();
			} else {
				con = (HttpURLConnection) u.openConnection(new Proxy(
						Proxy.Type.HTTP, proxy));
			}

			// Allows 30 seconds to connect and 60 seconds per read.
			con.setConnectTimeout(30 * 1000);
			con.setReadTimeout(60 * 1000);
			con.setDoOutput(true);

			// This boundary must match the one given to PhotoUpload below, or the server cannot
			// split the parts.
			con.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=----------7d4a6d158c9");

			out = con.getOutputStream();

			PhotoUpload pupload = new PhotoUpload(out, "----------7d4a6d158c9");

			// A non-empty taotaoId selects the richer form with album type 7 and ttype 8.
			if (taotaoId.length() > 0) {
				pupload.addField("albumtype", "7");
				pupload.addField("filename", title2 + imageSuffix);
				pupload.addField("filedesc", disc);
				pupload.addField("filetag", tags);

				// With QQ sync on, the id gets a qm prefix, so id 123 is sent as qm123.
				String taotaoid = "";
				if (syncQq)
					taotaoid = "qm" + taotaoId;
				else
					taotaoid = taotaoId;
				pupload.addField("taotao", taotaoid);

				if (syncBlog)
					pupload.addField("tweet", "true");
				else
					pupload.addField("tweet", "false");

				// Location fields are added only when setLocationEngine supplied an engine.
				if (locationEngine != null) {
					int mcc = locationEngine.getMcc();
					int mnc = locationEngine.getMnc();
					int lac = locationEngine.getLac();
					int ci = locationEngine.getCid();

					// Joined as mcc,mnc,lac,cid; for example 1, 2, 300 and 4000 give 1,2,300,4000.
					StringBuffer gsmlist = new StringBuffer();
					gsmlist.append(mcc).append(',').append(mnc).append(',')
							.append(lac).append(',').append(ci);
					pupload.addField("gsmlist", gsmlist.toString());

					List<WifiInfo> wifiResults = locationEngine.getWifiResults();
					// Each BSSID loses its colons, is parsed as hex and is followed by a pipe, so
					// 0a:0b becomes 2571| and an empty scan list gives an empty field; a non-hex
					// BSSID throws and ends in the catch below.
					StringBuffer maclist = new StringBuffer();
					for (WifiInfo info : wifiResults) {
						// 去掉冒号后按十六进制解析 BSSID
						maclist.append(
								Long.valueOf(
										info.getBssid().replaceAll(":", ""), 16))
								.append('|');
					}
					pupload.addField("maclist", maclist.toString());

					pupload.addField("gps_lat",
							String.valueOf(locationEngine.getLatitude()));
					pupload.addField("gps_lon",
							String.valueOf(locationEngine.getLongitude()));
					pupload.addField("gps_alt",
							String.valueOf(locationEngine.getAltitude()));

					// address stays empty unless setAddress was called.
					pupload.addField("addr", address);
				}
				pupload.addField("ttype", "8");

			} else {
				// Without a taotaoId, only the album type, file name, description and tags go
				// along with the picture.
				pupload.addField("albumtype", "2");
				pupload.addField("filename", title2 + imageSuffix);
				pupload.addField("filedesc", disc);
				pupload.addField("filetag", tags);
			}
			pupload.addFile("picFile", uri, context);
			// A cancel during the file write returns null before the multipart body is finished or
			// any reply is read.
			if (cancelled)
				return null;
			pupload.finish();
			String result = null;
			result = readResponse(null, null);
			return result;
		} catch (Exception e) {
			// Errors after a cancel stay silent; otherwise the handler gets 602, the same code as
			// a rejected reply.
			if (!cancelled) {
				handler
						.sendEmptyMessage(602);
			}
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException ignored) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}

	}
    
    /**
     * Same request as uploadPhoto, except that it sends a Q-UA header with the client user agent
     * and reads the picture from a File at the given path instead of a Uri.
     */
    public String uploadFile(String filePath, String title2, String disc, String tags) {
        OutputStream out = null;
        InputStream in = null;
        ByteArrayOutputStream baos = null;
        try {  
        	cancelled = false;
 
        	URL u = new URL(uploadUrl +QZoneCheckData.getInstance().getSid());
        	
        	
        	InetSocketAddress proxy = Http.getProxyAddress();
			if (proxy == null) {
				con = (HttpURLConnection) u.openConnection();
			} else {
				con = (HttpURLConnection) u.openConnection(new Proxy(
						Proxy.Type.HTTP, proxy));
			}
			
            con.setConnectTimeout(30 * 1000);
            con.setReadTimeout(60 * 1000);
            con.setDoOutput(true);
            con.setRequestProperty("Q-UA", DefaultSetting.getUserAgent());

            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=----------7d4a6d158c9");
            out = con.getOutputStream();

            PhotoUpload pupload = new PhotoUpload(out, "----------7d4a6d158c9");

            if (taotaoId.length() > 0) {
                pupload.addField("albumtype", "7");
                pupload.addField("filename", title2 + imageSuffix);
                pupload.addField("filedesc", disc);
                pupload.addField("filetag", tags);


                String taotaoid = "";
                if (syncQq)
                    taotaoid = "qm" + taotaoId;
                else
                    taotaoid = taotaoId;
                pupload.addField("taotao", taotaoid);

                if (syncBlog)
                    pupload.addField("tweet", "true");
                else
                    pupload.addField("tweet", "false");

                if (locationEngine != null) {
                    int mcc = locationEngine.getMcc();
                    int mnc = locationEngine.getMnc();
                    int lac = locationEngine.getLac();
                    int ci = locationEngine.getCid();

                    StringBuffer gsmlist = new StringBuffer();
                    gsmlist.append(mcc).append(',')
                    .append(mnc).append(',')
                    .append(lac).append(',')
                    .append(ci);
                    pupload.addField("gsmlist", gsmlist.toString());

                    List<WifiInfo> wifiResults = locationEngine.getWifiResults();
                    StringBuffer maclist = new StringBuffer();
                    for (WifiInfo info : wifiResults) {
                        // 去掉冒号后按十六进制解析 BSSID
                        maclist.append(Long.valueOf(info.getBssid().replaceAll(":", ""), 16)).append('|');
                    }
                    pupload.addField("maclist", maclist.toString());

                    pupload.addField("gps_lat", String.valueOf(locationEngine.getLatitude()));
                    pupload.addField("gps_lon", String.valueOf(locationEngine.getLongitude()));
                    pupload.addField("gps_alt", String.valueOf(locationEngine.getAltitude()));

                    pupload.addField("addr", address);
                }
                pupload.addField("ttype", "8");

            }else {
                pupload.addField("albumtype", "2");
                pupload.addField("filename", title2 + imageSuffix);
                pupload.addField("filedesc", disc);
                pupload.addField("filetag", tags);
            }
            // The picture comes from the path argument, not from the filePath field set by
            // setFilePath.
            pupload.addFile("picFile", new File(filePath));
            if (cancelled)
                return null;
            pupload.finish();
            String result = null;
            result = readResponse(null, null);
            return result;
        } catch (Exception e) {
            // As in uploadPhoto, failures report 602 unless the upload was cancelled.
            if (!cancelled)
                handler.sendEmptyMessage(602);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    /**
     * Returns at once after starting a new thread that runs a PhotoUploadTask built around this
     * command.
     */
    public void startUpload() {
        PhotoUploadTask task = new PhotoUploadTask(this);
        new Thread(task).start();
    }

    public void setLocationEngine(LocationEngine locationEngine) {
        this.locationEngine = locationEngine;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Setting a path clears fileUri, so only one source is recorded at a time.
     */
    public void setFilePath(String filePath) {
        fileUri = null;
        this.filePath = filePath;
    }
    
    /**
     * An empty id is ignored, which keeps any id set earlier.
     */
    public void setTaotaoId(String taotaoId){
    	if(taotaoId.length() > 0)
    		this.taotaoId = taotaoId;
    }
}
