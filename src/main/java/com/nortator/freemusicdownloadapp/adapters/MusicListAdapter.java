/*
 * Binds search results into list rows showing title, artist and artwork, and opens PlayerActivity
 * for a tapped row. It works on the same ArrayList that MainActivity fills, so getItemCount and
 * binding always reflect that activity's current results. Before starting a new player it stops
 * any static MediaPlayer, dismisses the playback notification and finishes the existing
 * PlayerActivity, so one player runs at a time.
 */
package com.nortator.freemusicdownloadapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortator.freemusicdownloadapp.R;
import com.nortator.freemusicdownloadapp.dplayer.NotificationGenerator;
import com.nortator.freemusicdownloadapp.dplayer.PlayerActivity;
import com.nortator.freemusicdownloadapp.items.MainElementsWebItems;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MMHolder> {
    /**
     * The constructor replaces this initial empty list with the caller's list, keeping the
     * caller's reference rather than a copy.
     */
    ArrayList<MainElementsWebItems> arrayList = new ArrayList<>();
    Context mCtx;

    PlayerActivity playerActivity;

    public MusicListAdapter(ArrayList<MainElementsWebItems> arrayList, Context mCtx) {
        this.arrayList = arrayList;
        this.mCtx = mCtx;
    }

    @NonNull
    @Override
    public MMHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches row views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_list_single_item, parent, false);
        return new MMHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MMHolder holder, final int position) {

        holder.titleText.setText(arrayList.get(position).getTitle());
        holder.subText.setText(arrayList.get(position).getArtist_name());
        // An empty image URL skips the Picasso load; otherwise failures and loading both show
        // R.drawable.image, cropped to 450 by 450.
        if(!arrayList.get(position).getImage().isEmpty()){
            Picasso.get().load(arrayList.get(position).getImage()).placeholder(R.drawable.image).error(R.drawable.image).   // optional
                    centerCrop().resize(450,450).into(holder.imageView);
        }

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the shared player and its notification first keeps the old track from
                // playing alongside the new one.
                if (PlayerActivity.mediaPlayer!=null){

                    PlayerActivity.mediaPlayer.stop();
                    NotificationGenerator.dismissNotification();

                }
                if(PlayerActivity.instance!=null){
                    PlayerActivity.instance.finish();
                }

                Intent intent = new Intent(mCtx, PlayerActivity.class);
                intent.putExtra("audiourl", arrayList.get(position).getAudio_url());
                intent.putExtra("downloadurl", arrayList.get(position).getAudiodownload_url());
                // For SoundCloud items this value is the track id, since MainActivity stores the
                // id in album_name.
                intent.putExtra("musicId", arrayList.get(position).getAlbum_name());
                intent.putExtra("duration", arrayList.get(position).getDuration());
                intent.putExtra("licence", arrayList.get(position).getLicense_url());
                intent.putExtra("artistname", arrayList.get(position).getArtist_name());
                intent.putExtra("artistid", arrayList.get(position).getArtist_id());
                intent.putExtra("musicname", arrayList.get(position).getTitle());
                intent.putExtra("image", arrayList.get(position).getImage());




                // mCtx is the MainActivity passed in, so the player is started from that
                // activity's context.
                mCtx.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MMHolder extends RecyclerView.ViewHolder {
        TextView subText, titleText;
        ImageView imageView;
        LinearLayout linearLayout;
        public MMHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.music_list_imageview);
            titleText = itemView.findViewById(R.id.music_list_musicname);
            subText = itemView.findViewById(R.id.music_list_authorname);
            linearLayout = itemView.findViewById(R.id.music_list_linearlayout);

        }
    }
}
