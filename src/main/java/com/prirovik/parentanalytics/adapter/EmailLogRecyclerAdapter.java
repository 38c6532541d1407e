/*
 * Lists email log entries as rows that show the subject and a reformatted request time, and opens
 * a full-screen dialog with the email's details when a row is tapped. The adapter reads EmailLog
 * objects from the list passed to its constructor. onBindViewHolder fills the row and installs a
 * click listener that captures that row's EmailLog, so the dialog shows the entry bound when the
 * row was last bound. In the dialog, attachment lines open their URIs in another app through
 * ACTION_VIEW, and the message body is rendered from HTML after its comments are removed.
 */
package com.prirovik.parentanalytics.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.EmailLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class EmailLogRecyclerAdapter extends RecyclerView.Adapter<EmailLogRecyclerAdapter.DataObjectHolder> {

    /**
     * Held by reference, not copied: the adapter reads the caller's list on every bind and count,
     * so the caller must notify the adapter after changing it.
     */
    private ArrayList<EmailLog> emailArrayList;
    /**
     * Used to build each detail dialog and to start the viewer activity for attachments, so it has
     * to be a context that can host a dialog, such as an Activity.
     */
    private Context context;
    /**
     * Replaced by a new Dialog on each row tap; only the latest one stays referenced here.
     */
    private Dialog dialog;
    private String CC, BCC ,TREQUESTED, TPROCESS, SUB, MSG, TO ;

    public EmailLogRecyclerAdapter(ArrayList<EmailLog> emailArrayList, Context context) {
        this.emailArrayList = emailArrayList;
        this.context = context;
    }


    /**
     * Looks up the row's views once, when the row is inflated, so each later bind reuses them
     * without searching the layout again.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
    {
        private TextView emailSub;
        private TextView date;
        private LinearLayout layParent;

        public DataObjectHolder(View itemView)
        {
            super(itemView);
            emailSub = itemView.findViewById(R.id.subject);
            date = itemView.findViewById(R.id.date);
            layParent = itemView.findViewById(R.id.layParent);
        }

    }

    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to its parent itself; using the
        // parent's context keeps the parent's theme.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_email_subject, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }



    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position)
    {
        // The subject is set before the timestamp is parsed. A timestamp that does not parse is
        // shown as given, and the row still gets its own click listener.
        try
        {
            // Final so the click listener below can capture this row's entry; a later rebind of
            // the same holder installs a new listener with the new entry.
            final EmailLog data = emailArrayList.get(position);

            holder.emailSub.setText(data.getAscSubject());
            String ascTimestampRequested = data.getAscTimestampRequested();
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Two leading spaces pad the shown date; KK counts hours 0 to 11 and a adds AM or PM,
            // so a time of 14:07:00 shows as 02:07 PM and 12:30:00 as 00:30 PM. The click listener
            // below reuses both formats.
            DateFormat outputFormat = new SimpleDateFormat("  yyyy-MM-dd KK:mm a");
            try {
                System.out.println(outputFormat.format(inputFormat.parse(ascTimestampRequested)));
                holder.date.setText(outputFormat.format(inputFormat.parse(ascTimestampRequested)));
            } catch (ParseException e) {
                holder.date.setText(ascTimestampRequested);
            }

            //onclick for particular holder
            holder.layParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        dialog= new Dialog(context);
                        dialog.setCancelable(true);
                        // The setCanceledOnTouchOutside(false) call after show wins, so a touch
                        // outside does not close the dialog, while setCancelable(true) still lets
                        // the back button close it.
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setContentView(R.layout.row_email_log);
                        dialog.show();
                        // Makes the dialog window fill the screen in both directions once it is
                        // shown.
                        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        dialog.setCanceledOnTouchOutside(false);

                        // The ids come from row_email_log, which was set as the content view
                        // above; a lookup that returns null makes its later setText throw, which
                        // ends the setup in the catch at the end.
                        TextView to, cc ,bcc , attach1, attach2, attach3, attach4, attach5, emailTimeRequested, emailTimeProcess, email_sub, msg, noAttach;
                        to = dialog.findViewById(R.id.emailTo);
                        cc = dialog.findViewById(R.id.emailCc);
                        bcc = dialog.findViewById(R.id.emailBcc);
                        email_sub = dialog.findViewById(R.id.emailSub);
                        msg = dialog.findViewById(R.id.emailMsg);
                        emailTimeRequested = dialog.findViewById(R.id.emailRequested);
                        emailTimeProcess = dialog.findViewById(R.id.emailProcessing);
                        attach1 = dialog.findViewById(R.id.attach1);
                        attach2 = dialog.findViewById(R.id.attach2);
                        attach3 = dialog.findViewById(R.id.attach3);
                        attach4 = dialog.findViewById(R.id.attach4);
                        attach5 = dialog.findViewById(R.id.attach5);
                        noAttach = dialog.findViewById(R.id.noAttach);

                        // Html.fromHtml strips the tags; joining its Spanned result to a String
                        // keeps only the plain text, so any styling is lost.
                        to.setText("To : " +Html.fromHtml(data.getAscTo()));
                        cc.setText("Cc : " +Html.fromHtml(data.getAscCc()));

                        email_sub.setText("Subject : "+data.getAscSubject());

                        // All five attachment slots follow the same steps: an empty value hides
                        // its line; otherwise the shown text is cut at the last question mark, so
                        // report.pdf?v=2 appears as report.pdf, while a tap opens the uncut value.
                        if (!data.getAttach1().isEmpty())
                        {
                            String attachment = data.getAttach1();
                            // With no question mark lastIndexOf returns -1 and the full value is
                            // shown; with several, only the part after the last one is dropped.
                            int i = attachment.lastIndexOf("?");

                            if (i != -1)
                            {
                                attachment = attachment.substring(0, i);
                                attach1.setText(attachment);
                            }
                                else
                            {
                                attach1.setText(attachment);
                            }


                        }
                        else
                        {
                            attach1.setVisibility(View.GONE);
                        }
                        if (!data.getAttach2().isEmpty())
                        {
                            String attachment = data.getAttach2();
                            int i = attachment.lastIndexOf("?");
                            if (i != -1)
                            {
                                attachment = attachment.substring(0, i);
                                attach2.setText(attachment);
                            }
                            else
                            {
                            attach2.setText(attachment);
                            }
                        }
                        else
                        {
                            attach2.setVisibility(View.GONE);
                        }
                        if (!data.getAttach3().isEmpty())
                        {
                            String attachment = data.getAttach3();
                            int i = attachment.lastIndexOf("?");
                            if (i != -1)
                            {
                                attachment = attachment.substring(0, i);
                                attach3.setText(attachment);
                            }
                            else
                            {
                                attach3.setText(attachment);
                            }
                        }
                        else
                        {
                            attach3.setVisibility(View.GONE);
                        }
                        if (!data.getAttach4().isEmpty())
                        {
                            String attachment = data.getAttach4();
                            int i = attachment.lastIndexOf("?");
                            if (i != -1)
                            {

                                attachment = attachment.substring(0, i);
                                attach4.setText(attachment);
                            }
                            else
                            {
                                attach4.setText(attachment);
                            }

                        }
                        else
                        {
                            attach4.setVisibility(View.GONE);
                        }
                        if (!data.getAttach5().isEmpty())
                        {
                            String attachment = data.getAttach5();
                            int i = attachment.lastIndexOf("?");
                            if (i != -1)
                            {

                                attachment = attachment.substring(0, i);
                                attach5.setText(attachment);
                            }
                            else
                            {
                                attach5.setText(attachment);
                            }
                        }
                        else
                        {
                            attach5.setVisibility(View.GONE);
                        }

                        // noAttach is hidden when at least one slot has a value; with all five
                        // empty it keeps the visibility set in the layout.
                        if (!data.getAttach1().isEmpty() || !data.getAttach2().isEmpty() || !data.getAttach3().isEmpty() || !data.getAttach4().isEmpty() || !data.getAttach5().isEmpty())
                        {
                            noAttach.setVisibility(View.GONE);
                        }






                        // The click listener, not the movement method, opens the attachment, using
                        // the full stored value, including any query part.
                        attach1.setMovementMethod(LinkMovementMethod.getInstance());
                        attach1.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                try
                                {
                                // An empty slot's line is already hidden above, so this check only
                                // matters if that line is somehow tapped.
                                if (data.getAttach1().isEmpty())
                                {
                                    return;
                                }
                                else
                                {
                                    // ACTION_VIEW with the parsed URI lets the system choose an
                                    // app to show it; if none can, startActivity throws and the
                                    // empty catch leaves the tap with no effect.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(data.getAttach1()));
                                    context.startActivity(intent);

                                }
                            }
                            catch (Exception e)
                            {

                            }
                            }
                        });


                        // Slots two to five repeat the first slot's listener, each reading its own
                        // getter, so a tap opens that slot's value.
                        attach2.setMovementMethod(LinkMovementMethod.getInstance());
                        attach2.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                try
                                {
                                    if (data.getAttach2().isEmpty())
                                    {
                                        return;
                                    }
                                    else
                                    {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(data.getAttach2()));
                                        context.startActivity(intent);
                                    }
                                }
                                catch (Exception e)
                                {

                                }
                                }
                        });

                        attach3.setMovementMethod(LinkMovementMethod.getInstance());
                        attach3.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                try
                                {
                                if (data.getAttach3().isEmpty())
                                {
                                    return;
                                }
                                else
                                {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(data.getAttach3()));
                                    context.startActivity(intent);

                                }
                            }
                            catch (Exception e)
                            {

                            }
                            }
                        });

                        attach4.setMovementMethod(LinkMovementMethod.getInstance());
                        attach4.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                try
                                {
                                    if (data.getAttach4().isEmpty())
                                    {
                                        return;
                                    }
                                    else
                                    {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(data.getAttach4()));
                                        context.startActivity(intent);

                                    }
                                }
                                catch (Exception e)
                                {

                                }
                            }
                        });

                        attach5.setMovementMethod(LinkMovementMethod.getInstance());
                        attach5.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                try
                                {
                                    if (data.getAttach5().isEmpty())
                                    {
                                        return;
                                    }
                                    else
                                    {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(data.getAttach5()));
                                        context.startActivity(intent);

                                    }
                                }
                                catch (Exception e)
                                {

                                }
                            }
                        });

                        // The message is stored as HTML and is rendered below rather than shown as
                        // raw markup.
                        String html = data.getAscMessage();
                        // (?s) lets the dot match line breaks, so comments that span lines are
                        // removed too. The lazy .*? stops at the first -->, so text between two
                        // comments survives: a<!--x-->b<!--y-->c becomes abc.
                        String noComments = html.replaceAll("(?s)<!--.*?-->", "");

                        // FROM_HTML_MODE_COMPACT exists from Android N on; older versions fall
                        // back to the one-argument form, which newer versions deprecate.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            msg.setText((Html.fromHtml(noComments, Html.FROM_HTML_MODE_COMPACT)));
                        }
                        else
                            {
                            msg.setText(Html.fromHtml(noComments));
                            }


                        // The timestamps are filled last, so a timestamp that fails to parse
                        // throws into the catch below after the rest of the dialog is already
                        // filled; its line then keeps the layout's text.
                        String ascTimestampRequested = data.getAscTimestampRequested();
                        System.out.println(outputFormat.format(inputFormat.parse(ascTimestampRequested)));
                        emailTimeRequested.setText("Timestamp Requested : "+ outputFormat.format(inputFormat.parse(ascTimestampRequested)));

                        // If the requested time failed to parse, this line is never reached and
                        // the processing time keeps the layout's text as well.
                        String ascTimestampProcess = data.getAscTimestampProcessed();

                        // Uses the same two formats as the row, so the processed time also has to
                        // be in yyyy-MM-dd HH:mm:ss form.
                        emailTimeProcess.setText("Timestamp Processing : "+ outputFormat.format(inputFormat.parse(ascTimestampProcess)));


                    }
                    catch (Exception e)
                    {
                        // The dialog stays open with whichever fields were filled before the
                        // failure.
                        e.printStackTrace();
                    }
                }
            });

        }
        catch (Exception e)
        {
            // An exception anywhere in binding is printed; the row keeps the values set before it,
            // or those left from the holder's previous binding.
            e.printStackTrace();
        }
    }



    @Override
    public int getItemCount()
    {
        // Every position RecyclerView binds is below this size, which keeps the get call in
        // onBindViewHolder in range while the list does not change.
        return emailArrayList.size();
    }
}
