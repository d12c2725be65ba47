/*
 * Shows fee receipts in a list, reusing row views through a holder stored in each view's tag.
 * Binding a row sets its text and two click handlers. The row opens FeeReceiptActivity with an
 * invoice id cut from the file name. The download icon fetches the PDF with PRDownloader into an
 * app cache folder and hands it to a viewer through openFile, with a progress dialog that is
 * dismissed on completion or on error.
 */
package com.school.vignanschools.adapter;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.school.vignanschools.R;
import com.school.vignanschools.activities.FeeReceiptActivity;
import com.school.vignanschools.model.CollectionItem;

import java.io.File;
import java.util.ArrayList;

/** Receipts of the fee history: a row opens its receipt, its icon downloads and opens the PDF. */
public class CollectionAdapter extends ArrayAdapter<CollectionItem> {
    Context context;
    int layoutRes;
    ArrayList<CollectionItem> items;

    public CollectionAdapter(Context context, int layoutRes, ArrayList<CollectionItem> items) {
        super(context, layoutRes, items);
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionViewHolder holder;
        // A fresh row is inflated and its views looked up once; recycled rows get the holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            holder = new CollectionViewHolder();
            holder.nameView = convertView.findViewById(R.id.tvName);
            holder.invoiceView = convertView.findViewById(R.id.tvInvoiceId);
            holder.dateView = convertView.findViewById(R.id.tvDate);
            holder.amountView = convertView.findViewById(R.id.tvAmount);
            holder.downloadView = convertView.findViewById(R.id.imgDownload);
            convertView.setTag(holder);
        } else {
            holder = (CollectionViewHolder) convertView.getTag();
        }
        final CollectionItem item = items.get(position);
        holder.nameView.setText(item.getFirstName());
        holder.invoiceView.setText(item.getInvoiceId());
        holder.dateView.setText(item.getDate());
        holder.amountView.setText(item.getAmount());
        // Listeners are set on every bind, replacing any from a recycled row, so each captures the
        // item at this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is the file name with ".pdf" removed, e.g. "INV12.pdf" becomes "INV12";
                // replace drops every occurrence, not only a trailing one.
                context.startActivity(new Intent(context, FeeReceiptActivity.class)
                        .putExtra("invoice_id", item.getFileName().replace(".pdf", "")));
            }
        });
        holder.downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog dialog = new ProgressDialog(context);
                dialog.setMessage("Downloading..");
                dialog.show();
                // getExternalCacheDir returns a File, so concatenation gives its path followed by
                // the app name and an Invoices folder.
                final String dir = context.getExternalCacheDir() + "/" + context.getString(R.string.app_name) + "/Invoices";
                // The downloader is initialized, with its database enabled, on each tap before the
                // download it serves.
                PRDownloader.initialize(context, PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).build());
                PRDownloader.download(item.getPdfUrl(), dir, item.getFileName()).build().start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        dialog.dismiss();
                        // Opens the file at the same directory and name the download was written
                        // to.
                        openFile(new File(dir, item.getFileName()));
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        dialog.dismiss();
                        Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        return convertView;
    }

    void openFile(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws.
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.school.vignanschools.GenericFileProvider", file), "application/pdf");
            // The read grant lets the viewer open the content URI, and NEW_TASK is needed because
            // the context may not be an Activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles viewing a PDF.
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    static class CollectionViewHolder {
        TextView nameView, invoiceView, dateView, amountView;
        ImageView downloadView;
    }
}
