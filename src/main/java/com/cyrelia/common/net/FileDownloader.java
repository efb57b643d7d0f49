/*
 * Downloads a text file over HTTP when run() is called and saves it under the configured path with
 * the given file name. It then reports the content through handleSuccess. Any exception along the
 * way, from building the URL to saving the file, ends in handleFail with an empty string and no
 * success.
 */
package com.cyrelia.common.net;

import com.sq.sdk.tool.observer.Observable;
import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SqFileUtil;
import com.cyrelia.common.data.external.SqExternalFileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader extends Observable<String, String, String> {
    private String mUrl;
    private String mFileName;

    public FileDownloader(String url, String fileName){
        mUrl = url;
        mFileName = fileName;
    }

    @Override
    public void run() {
        downFile();
}

private void downFile() {
    HttpURLConnection conn = null;
    try {
        URL url = new URL(mUrl);
        conn = (HttpURLConnection) url.openConnection();
        InputStream inputStream = conn.getInputStream();

        BufferedReader reader = new BufferedReader(new InputStreamReader(
                inputStream));
        // Each line is re-terminated with a newline, so CRLF endings become LF and non-empty text
        // always ends with a newline.
        StringBuffer sb = new StringBuffer();
        String line = null;
        while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
        }

        // The file is written only after the whole body has been read, so an interrupted transfer
        // makes this method write nothing.
        File file = new File(SqExternalFileManager.getInstance().getConfigPath() + File.separator + mFileName);
            SqFileUtil.saveFile(SQContextWrapper.getApplicationContext(), file.getAbsolutePath(), sb.toString());
            handleSuccess(sb.toString());
        } catch (Exception e) {
            handleFail("");
        } finally {
            // Closes the stream and its socket, whether the download ended or failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
