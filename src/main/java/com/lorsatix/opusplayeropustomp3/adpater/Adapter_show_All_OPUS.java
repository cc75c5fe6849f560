/*
 * Shows a list of Opus file paths as rows with each file's name, its size in KB or MB and its
 * last-modified date. Tapping the title, the image or the row sends the path to
 * Opus_Convert_Activity in the "path" extra. The option button's popup renames the file in its own
 * folder with a ".opus" suffix, shares it through a FileProvider content URI, or deletes it after
 * a confirmation. The list given to the constructor is kept by reference, and the handlers read
 * the path back from it using the position captured when the row was bound. An
 * All_Opus_File_Activity host is refreshed after a delete or rename.
 */
package com.lorsatix.opusplayeropustomp3.adpater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.opusplayeropustomp3.R;
import com.lorsatix.opusplayeropustomp3.activity.All_Opus_File_Activity;
import com.lorsatix.opusplayeropustomp3.activity.Opus_Convert_Activity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public class Adapter_show_All_OPUS extends  RecyclerView.Adapter<Adapter_show_All_OPUS.MyViewHolder> {
    /**
     * Kept by reference from the caller. Each row's position indexes into it, and its size is the
     * item count.
     */
    ArrayList<String> file_list;
    Context context;
    /**
     * Replaced on each bind with the path of the row being bound.
     */
    String File_Path;
    public Adapter_show_All_OPUS(ArrayList<String> file_list,Context context) {
        this.file_list = file_list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView adds it to the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_show_all_opus_file, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        File_Path=file_list.get(position);
        // The text after the last slash is taken as the name. With no slash the index is -1 + 1 =
        // 0, and the whole path shows.
        String File_Name=File_Path.substring(File_Path.lastIndexOf("/")+1);
        holder.textView.setText(File_Name);
        // All three listeners open the converter with the same path, so the title, the image and
        // the rest of the row behave alike.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String file_path = file_list.get(position);
                //send path to converter_activity
                Intent intent=new Intent(context, Opus_Convert_Activity.class);
                intent.putExtra("path",file_path);
                context.startActivity(intent);
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = file_list.get(position);
                //send path to converter_activity
                Intent intent=new Intent(context, Opus_Convert_Activity.class);
                intent.putExtra("path",path);
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = file_list.get(position);
                //send path to converter_activity
                Intent intent=new Intent(context, Opus_Convert_Activity.class);
                intent.putExtra("path",path);
                context.startActivity(intent);
            }
        });
        String file_path=file_list.get(position);
        long fileSize;
        File file=new File(file_path);
        /*length : returns the length of the file(in bytes)*/
         fileSize = file.length()/1024;//convert bytes into Kb
        // The KB value goes through a string into an int and then a double, so the MB branch
        // divides with a fraction.
        double d = Integer.parseInt(String.valueOf(fileSize));
        double fs;
        String file_size;
        // Above 1024 KB the size is shown in MB. For example, 2,097,152 bytes is 2048 KB, and 2048
        // / 1024 = 2.0 shows as "2  MB". 10,000 bytes truncates to 9 KB and shows as "9  KB".
        if (d> 1024) {
            fs = d/1024;
            // "#0.##" prints up to two decimals without trailing zeros, so 1.25 stays "1.25" and
            // 2.0 becomes "2".
            DecimalFormat decimalFormat1 = new DecimalFormat("#0.##");
            file_size =decimalFormat1.format(fs);
            holder.txt_size.setText(file_size+"  MB");
        }
        else
        {			DecimalFormat decimalFormat2 = new DecimalFormat("#0.##");
            file_size = decimalFormat2.format(d);
            holder.txt_size.setText(file_size+"  KB");
        }


        // A missing file gives lastModified 0, and Date.toString renders the time in the default
        // zone.
        Date lastModDate = new Date(file.lastModified());
        holder.date.setText(lastModDate.toString());
        holder.Option_Menu_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String file_path=file_list.get(position);
                Open_menu(holder,position,file_path);
            }
        });
    }
    private void Open_menu(MyViewHolder holder, int position, String file_path) {
        // The popup is anchored to the row's option button, and the selected item's id chooses
        // rename, share or delete.
        PopupMenu popupMenu = new PopupMenu(context, holder.Option_Menu_Btn);
        popupMenu.inflate(R.menu.option_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.rename:
                        //open dialog
                        Open_Dialog_For_Update(position);
                        break;
                    case R.id.share:
                        Share_Audio(file_path);
                        break;
                    case R.id.delete:
                        Open_Dialog_For_Dlt(position);

                        break;

                }
                return false;
            }
        });
        popupMenu.show();

    }


    private void Share_Audio(String file_path) {
        Intent shareIntent;
        ArrayList<Uri> audioUris = new ArrayList<Uri>();
        // The authority must match the declared FileProvider, and the path must be covered by its
        // configuration. Failures here are not caught, because the try block starts below. A
        // failure to start the share, such as no app to take it, is told in a toast.
        Uri fpath= FileProvider.getUriForFile(context,"com.lorsatix.opusplayeropustomp3.fileprovider",new File(file_path));
        audioUris.add(fpath);
        try {
            // A single URI goes in a list with ACTION_SEND_MULTIPLE. The read-grant flag lets the
            // target app open the content URI, and NEW_TASK is needed to start it from a
            // non-Activity context.
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("audio/*");
            shareIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            shareIntent.putExtra(Intent.EXTRA_STREAM, audioUris);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(shareIntent);
        } catch (Exception e) {
            Toast.makeText(context, "Sharing failed", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Deletion happens only on Yes. The path is looked up from the list at that moment, not when
     * the dialog was built.
     */
    private void Open_Dialog_For_Dlt(int position) {
        final AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("Delete...");
        builder.setMessage("Do you want to delete?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String file_path=file_list.get(position);
                File file=new File(file_path);
                if(file.exists()){
                    // The toast tells whether delete() succeeded. The list refresh happens only
                    // when the host is All_Opus_File_Activity.
                    boolean deleted = file.delete();
                    Toast.makeText(context, deleted ? "Delete Done" : "Delete failed", Toast.LENGTH_SHORT).show();

                }
                if (context instanceof All_Opus_File_Activity) {
                    ((All_Opus_File_Activity) context).Refresh();
                }
            }
        });
        builder.setNegativeButton("No", null);
        builder.show();

    }

    private void Open_Dialog_For_Update(int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Update?");
        builder.setMessage("Update title!");

        final EditText Title = new EditText(context);
        String file_path = file_list.get(position);
        String File_name = file_path.substring(file_path.lastIndexOf("/") + 1);
        int file_name_size = File_name.length();
        // Five characters are dropped, so "voice.opus" is pre-filled as "voice". Five characters
        // come off whatever the extension is.
        int Size_s = file_name_size-5;
        Title.setText(File_name.substring(0, Size_s));
        builder.setView(Title);
        builder.setCancelable(true);
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The title is trimmed, so a title of only spaces is treated as empty.
                String new_title = Title.getText().toString().trim();

                String from_path = file_list.get(position);
                File fileFrom = new File(from_path);
                // The target keeps the source file's folder and gets a ".opus" suffix. For
                // example, "/sdcard/a/voice.opus" renamed to "memo" becomes "/sdcard/a/memo.opus".
                String file_path1 = fileFrom.getParent();
                String fileto = new File(file_path1) + "/" + new_title + ".opus";
                File fileToRename = new File(fileto);
                // An empty title, a name another file already has, or a failed renameTo is told
                // in a toast, and no file is overwritten.
                if (new_title.isEmpty() || (!fileToRename.equals(fileFrom) && fileToRename.exists()) || !fileFrom.renameTo(fileToRename)) {
                    Toast.makeText(context, "Rename failed", Toast.LENGTH_SHORT).show();
                }
                if (context instanceof All_Opus_File_Activity) {
                    ((All_Opus_File_Activity) context).Refresh();
                }




            }
        });
        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which){
                dialog.cancel();
            }
        });
        // The white background is set after show(), once the dialog's window exists.
        AlertDialog dialog =builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.white);

    }
    @Override
    public int getItemCount() {
        // The count follows the shared list's current size.
        return file_list.size();
    }
    /**
     * Holds the row's views, looked up once when the layout is inflated, so each bind reuses them.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textView,txt_size,date;
        ImageView Option_Menu_Btn,imageView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.title);
            txt_size=itemView.findViewById(R.id.size);
            Option_Menu_Btn=itemView.findViewById(R.id.menu_btn);
            imageView=itemView.findViewById(R.id.image);
            date=itemView.findViewById(R.id.date);
        }
    }
}
