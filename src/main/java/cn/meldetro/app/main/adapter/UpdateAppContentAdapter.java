/*
 * Shows update notes one entry per row. The constructor appends "；" to every entry but the last,
 * writing into the caller's array, so ["a","b","c"] becomes "a；","b；","c".
 */
package cn.meldetro.app.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;

public class UpdateAppContentAdapter extends RecyclerView.Adapter<UpdateAppContentAdapter.ContentViewHolder> {
    private String [] content;
    public UpdateAppContentAdapter(String [] content){
        this.content = content;
        // An empty array skips this, which keeps the last-index access from going out of range.
        if(content.length>0){
            for(int i=0;i<content.length-1;i++){
                this.content[i] = content[i] + "；";
            }
            this.content[content.length-1] = content[content.length-1];
        }

    }
    //重写的方法1
    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.updateapp_content_list,parent,false);
        return new ContentViewHolder(view);
    }

    //重写的方法2
    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        // Each row shows the entry at its position, with the separator already added.
        holder.hintContent.setText(content[position]);
    }

    //重写的方法3
    @Override
    public int getItemCount() {
        return this.content.length;
    }

    public class ContentViewHolder extends  RecyclerView.ViewHolder{
        TextView hintContent;
        public ContentViewHolder(View itemView) {
            super(itemView);
            hintContent = (TextView) itemView.findViewById(R.id.content_list);
        }
    }

}
