/*
 * Lists a user's documents and lets each one be viewed or replaced. Binding shows the description
 * and file name and offers a view action only when the row carries stored content. It also wires
 * an upload action that remembers the row and its file-name view, then opens a file chooser
 * through the hosting UserDetailsUpdateTabActivity. setSelectedFile relies on that remembered row,
 * so it must follow an upload click; it records the choice in the static documentDetailsArrayList,
 * one entry per document id. Viewing rebuilds the file from a comma-separated byte string, saves
 * it and hands it to an external viewer.
 */
package com.prirovik.parentanalytics.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.ActivityList.MyAccountModule.UserDetailsUpdateTabActivity;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.UserDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class UserDocumentsRecyAdapter extends RecyclerView.Adapter<UserDocumentsRecyAdapter.MyViewHolder> {

    private ArrayList<UserDocument> dataSet;
    private Context context;
    /**
     * Set by the last upload click, then given the chosen name by setSelectedFile.
     */
    private TextView currentFileTextView;

    /**
     * Request code sent with the chooser, so the host activity can match the result it gets back.
     */
    public static final int PICK_PDF_REQUEST = 1;
    /**
     * Static and recreated by each constructor, so it holds only the selections made since the
     * latest adapter was built, and all instances share it.
     */
    public static ArrayList<UserDocument> documentDetailsArrayList;
    /**
     * Row index of the last upload click; setSelectedFile reads the id, description and document
     * type from this row.
     */
    private int currentIndex;

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView docDescription, fileName, viewOldDocument, uploadNewDocument;
        View separator;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.docDescription = itemView.findViewById(R.id.docDescription);
            this.fileName = itemView.findViewById(R.id.fileName);
            this.viewOldDocument = itemView.findViewById(R.id.viewOldDocument);
            this.uploadNewDocument = itemView.findViewById(R.id.uploadNewDocument);
            this.separator = itemView.findViewById(R.id.separator);


        }
    }

    public UserDocumentsRecyAdapter(Context context, ArrayList<UserDocument> data) {
        this.context = context;
        this.dataSet = data;
        documentDetailsArrayList = new ArrayList<>();
    }

    @Override
    public UserDocumentsRecyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_user_document_details, parent, false);

        UserDocumentsRecyAdapter.MyViewHolder myViewHolder = new UserDocumentsRecyAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(UserDocumentsRecyAdapter.MyViewHolder holder, final int listPosition) {

        TextView docDescription = holder.docDescription;
        TextView fileName = holder.fileName;
        TextView viewOldDocument = holder.viewOldDocument;
        TextView uploadNewDocument = holder.uploadNewDocument;
        View separator = holder.separator;

        docDescription.setText(dataSet.get(listPosition).getSduDescription());
        // A stored file name of "null" or an empty string is shown as "-".
        fileName.setText("File name : " +
                (
                        dataSet.get(listPosition).getSduFileName().equals("null") ||
                                dataSet.get(listPosition).getSduFileName().equals("") ?
                                "-" : dataSet.get(listPosition).getSduFileName()
                )
        );

        // The view action appears only when the stored content is non-null and is not "", "null"
        // or "noimage"; the separator is shown or hidden with it.
        if (dataSet.get(listPosition).getSduImageStr() != null &&
                !dataSet.get(listPosition).getSduImageStr().equals("") &&
                !dataSet.get(listPosition).getSduImageStr().equals("null") &&
                !dataSet.get(listPosition).getSduImageStr().equals("noimage")
        ) {
            viewOldDocument.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
        } else {
            viewOldDocument.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }

        viewOldDocument.setOnClickListener(view -> {
            this.downloadAndOpenPDF(dataSet.get(listPosition).getSduImageStr(),
                    dataSet.get(listPosition).getSduFileName(),
                    dataSet.get(listPosition).getSduContentType()
            );
        });

        uploadNewDocument.setOnClickListener(view -> {
            // Remembered for setSelectedFile, which fills in this row once the host activity has
            // the chosen file.
            currentIndex = listPosition;
            currentFileTextView = fileName;
            Intent intent = new Intent();
            // One type that matches all; EXTRA_MIME_TYPES narrows it to these three.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "image/jpeg", "image/png"});
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The context must be a UserDetailsUpdateTabActivity; the chooser's result goes to
            // that activity's onActivityResult with PICK_PDF_REQUEST.
            UserDetailsUpdateTabActivity activity = (UserDetailsUpdateTabActivity) context;
            activity.startActivityForResult(
                    Intent.createChooser(intent, "Select file"),
                    PICK_PDF_REQUEST
            );
        });
    }

    // The document arrives as comma-separated byte values; write it out and open it with a viewer
    void downloadAndOpenPDF(String byteStr, String fileName, String contentType) {
        try {
            // Each comma-separated token is parsed as a signed decimal byte: "1,-2,3" yields {1,
            // -2, 3}. A token outside -128..127 throws and lands in the catch, which shows the
            // toast.
            String[] imageByteArr = byteStr.split(",");
            byte[] imgByteArr = new byte[imageByteArr.length];
            for (int j = 0; j < imageByteArr.length; j++) {
                imgByteArr[j] = Byte.valueOf(imageByteArr[j]);
            }
            // Taken from the stored file name: "report.pdf" gives "pdf", and a name without a dot
            // gives an empty extension.
            String extension = FilenameUtils.getExtension(fileName);
            // The file name is fixed apart from the extension, so every document opened overwrites
            // the last one with the same extension. It is kept in the app's own external files
            // folder, not in the shared storage root, and is removed with the app.
            OutputStream os = new FileOutputStream(context.getExternalFilesDir(null) + "/document." + extension);
            os.write(imgByteArr);
            os.close();
            File file = new File(
                    context.getExternalFilesDir(null) + "/document." + extension
            );
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // Lets the chosen viewer read the content URI without needing its own storage
            // permission.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider declared for the app and the file must lie
            // under one of its configured paths, or getUriForFile throws and the toast is shown.
            Uri uri = FileProvider.getUriForFile(
                    context,
                    "com.prirovik.parentanalytics.provider",
                    file);
            intent.setDataAndType(uri, contentType);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "Unable to load the document!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Builds a replacement UserDocument that keeps the remembered row's id, description and type
     * with the new name, content type and byte string, and shows the new name in that row's view.
     */
    public void setSelectedFile(String byteStr, String filePath, String contentType, String fileName) {
        UserDocument userDocument = new UserDocument(
                dataSet.get(currentIndex).getExdId(),
                fileName,
                contentType,
                byteStr,
                dataSet.get(currentIndex).getSduDescription(),
                dataSet.get(currentIndex).getSduDocType()
        );

        currentFileTextView.setText("New selected file name : " + fileName);
        // Replace an earlier selection for the same document, otherwise append
        boolean flag = false;
        // Removing inside the for-each does not throw because break follows at once, so the
        // iterator never advances after the change; the replaced entry moves to the end of the
        // list.
        if (documentDetailsArrayList.size() > 0) {
            for (UserDocument doc : documentDetailsArrayList) {
                if (doc.getExdId() == userDocument.getExdId()) {
                    documentDetailsArrayList.remove(doc);
                    documentDetailsArrayList.add(userDocument);
                    flag = true;
                    break;
                }
            }
        }
        if (!flag) {
            documentDetailsArrayList.add(userDocument);
        }
    }
}
