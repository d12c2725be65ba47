/*
 * Shows each circular's title and date. On Download it fetches the file_url into a fixed folder in
 * the app's external cache, saved under the circular's file name. It then hands the saved file to
 * another app through a FileProvider content URI. A progress dialog covers the download and is
 * dismissed on both completion and error.
 */
package com.school.vignanschools.CircularsModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.school.vignanschools.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/** Circular rows; Download saves the file under <external cache>/<app_name>/Circulars and opens it. */
public class CircularAdapter extends RecyclerView.Adapter<CircularAdapter.CircularViewHolder> {

    Context context;
    ArrayList<JSONObject> circulars;

    public CircularAdapter(Context context, ArrayList<JSONObject> circulars) {
        this.context = context;
        this.circulars = circulars;
    }

    @Override
    public CircularViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CircularViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.circular_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CircularViewHolder holder, int position) {
        final JSONObject circular = circulars.get(position);
        holder.title.setText(circular.optString("title"));
        holder.date.setText(circular.optString("date"));
        // file_url is where the file is fetched from and file is the name it is saved under; that
        // name's extension later decides the MIME type.
        holder.download.setOnClickListener(v -> download(circular.optString("file_url"), circular.optString("file")));
    }

    private void download(String url, final String fileName) {
        // getExternalCacheDir returns a File, so the concatenation uses its path; the folder is
        // the same for every circular.
        final String folder = context.getExternalCacheDir() + "/" + context.getString(R.string.app_name) + "/Circulars";
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Downloading..");
        dialog.show();
        // The downloader is initialised on every tap before use; setDatabaseEnabled turns on the
        // library's database of download state.
        PRDownloader.initialize(context, PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).build());
        PRDownloader.download(url, folder, fileName).build().start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                dialog.dismiss();
                File file = new File(folder, fileName);
                // The authority must match a FileProvider declared in the manifest whose paths
                // cover this cache folder, otherwise getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".GenericFileProvider", file);
                // The type comes from the file name's extension: report.pdf gives pdf and so
                // application/pdf, while an unknown extension leaves the type null.
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
                try {
                    // The read grant lets the receiving app open the content URI; when no app can
                    // handle the type, the launch throws and the toast below is shown.
                    context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                } catch (Exception e) {
                    Toast.makeText(context, "No app found to open this file", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Error error) {
                dialog.dismiss();
                Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return circulars.size();
    }

    public class CircularViewHolder extends RecyclerView.ViewHolder {
        TextView title, date, download;

        public CircularViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.circular_title);
            date = itemView.findViewById(R.id.circular_date);
            download = itemView.findViewById(R.id.circular_download);
        }
    }
}
