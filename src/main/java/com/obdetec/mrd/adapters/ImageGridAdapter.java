/*
 * Shows up to nine image entries in a grid, each with a checkbox, and keeps the checked ones in
 * mCheckMap, which callers read through getCheckMap. Entry 0 is decoded from a Base64 string on a
 * background AsyncTask, while each later entry is loaded as a URL through Utils.glideLoadImg.
 * Tapping an image opens ExtensionSingleImgActivity with the position, the list size and a JSON
 * array of the entries. Tapping the check area toggles the checkbox, and both that toggle and a
 * direct checkbox change update mCheckMap with the same keys.
 */
package com.obdetec.mrd.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.library.util.Utils;
import com.google.gson.Gson;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.ExtensionSingleImgActivity;
import com.obdetec.mrd.tools.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择的九格图，显示图片
 */
public class ImageGridAdapter extends BaseAdapter {

    private ViewHolder              mViewHolder;
    private Context                 mContext;
    private List<String>            mList;
    /**
     * Keys are row positions written as strings, e.g. position 3 becomes "3", and values are the
     * entry at that position; setmList does not clear it, so keys refer to positions in whichever
     * list is current.
     */
    private Map<String, String>     mCheckMap;//保存选中的值
    /**
     * Serialises the entry array handed to the single-image screen.
     */
    private Gson                    mGson;

    public void setmList(List<String> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }


    public ImageGridAdapter(Context context) {
        this.mContext = context;
        mGson         = new Gson();
        mCheckMap     = new HashMap<>();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        int length = mList != null ? mList.size() : 0;
        // Caps the grid at nine cells: a list of 12 entries gives 9, a list of 4 gives 4, and null
        // gives 0.
        return length > 9 ? 9 : length;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_image_gridview, null);
            convertView.setTag(mViewHolder);

            initView(convertView, mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        initData(mViewHolder, position);
        initEvent(mViewHolder, position);
        return convertView;
    }

    private void initView(View convertView, ViewHolder holder) {
        holder.m_imageView      = (ImageView) convertView.findViewById(R.id.id_imageView);
        holder.m_checkBox       = (CheckBox) convertView.findViewById(R.id.id_checkBox);
        holder.m_checkLayout    = (LinearLayout) convertView.findViewById(R.id.id_checkLayout);
    }

    @SuppressWarnings("ConstantConditions")
    private void initData(ViewHolder holder, int position) {
        try {
            // Position 0 holds Base64 image data rather than a URL, so it is decoded into a Bitmap
            // off the main thread; a new task starts on every bind of that cell.
            if(position == 0) {
                new ImgLoadAsyncTask(holder.m_imageView,mList.get(position)).execute();
            } else {
                Utils.glideLoadImg(mContext,0,mList.get(position),holder.m_imageView,R.mipmap.defaultpic230px);
            }

            // Sets the recycled checkbox from mCheckMap without firing the previous row's
            // listener.
            holder.m_checkBox.setOnCheckedChangeListener(null);
            // For example keys "0" and "2" check cells 0 and 2 and uncheck any other cell a
            // recycled view arrives with.
            holder.m_checkBox.setChecked(mCheckMap.containsKey(""+position));
        }catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * The CheckChange listener is attached only after initData has set the checked state, so that
     * setChecked call never writes to mCheckMap.
     */
    private void initEvent(ViewHolder holder, int position) {
        holder.m_imageView.setOnClickListener(new ImageClick(position,0, holder));
        holder.m_checkLayout.setOnClickListener(new ImageClick(position, 1, holder));
        holder.m_checkBox.setOnCheckedChangeListener(new CheckChange(position));
    }

    public Map<String, String> getCheckMap() {
        return mCheckMap;
    }

    private class ViewHolder {
        private ImageView   m_imageView;//展示图片
        private CheckBox    m_checkBox;
        private LinearLayout m_checkLayout;
    }

    //点击选择
    private class CheckChange implements CompoundButton.OnCheckedChangeListener {
        private int mPosition;
        public CheckChange(int position) {
            this.mPosition = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                if(isChecked) {
                    mCheckMap.put(""+mPosition,mList.get(mPosition));
                } else {
                    mCheckMap.remove(""+mPosition);
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }


    //图片点击
    private class ImageClick implements View.OnClickListener {
        private int mPosition;
        private int mType;//0点击图片，1选择
        private ViewHolder mHolder;//所属条目

        public ImageClick(int position, int type, ViewHolder holder) {
            this.mPosition = position;
            this.mType = type;
            this.mHolder = holder;
        }

        @Override
        public void onClick(View v) {
            // mType 0 is a tap on the image, 1 a tap on the check area.
            switch (mType) {
                case 0:
                    //展示单张
                    try {

                        Map<String, Object> map = new HashMap<>();
                        map.put("POSITION", mPosition);
                        map.put("IMG_LENGTH", mList.size());
                        // Builds an array as long as the full list, not just the nine shown cells,
                        // with slot 0 set to "" and the rest copied from mList, e.g. three entries
                        // a, b, c give ["", b, c]; IMG_LENGTH likewise counts the full list.
                        String[] chickArray = new String[mList.size()];
                        for(int m = 0; m < chickArray.length; m++) {
                            if(m == 0) {
                                chickArray[m] = "";
                            } else {
                                chickArray[m] = mList.get(m);
                            }
                        }
                        map.put("JSON_VALUE", mGson.toJson(chickArray));
                        Tools.getInstance().intoParamIntent(mContext, ExtensionSingleImgActivity.class, map);
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                    break;
                case 1:
                    //选择
                    try {

                        // setChecked fires the CheckChange listener, which already updates
                        // mCheckMap, so the explicit remove or put that follows repeats it with
                        // the same result.
                        if(mHolder.m_checkBox.isChecked()) {
                            mHolder.m_checkBox.setChecked(false);
                            mCheckMap.remove(""+mPosition);
                        } else {
                            mHolder.m_checkBox.setChecked(true);
                            mCheckMap.put(""+mPosition,mList.get(mPosition));
                        }
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                    break;
            }
        }
    }

    //异步加载图片
    private class ImgLoadAsyncTask extends AsyncTask<String, Integer, Bitmap> {
        private ImageView mImageView;
        private String mValue;

        /**
         * Holds the target view and the Base64 value; execute() is called with no params, so
         * doInBackground works only from these fields.
         */
        public ImgLoadAsyncTask(ImageView imageView, String value) {
            this.mImageView = imageView;
            this.mValue = value;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            try {
                // Decoding runs in doInBackground on a worker thread; a failure is logged and
                // yields null.
                return Tools.getInstance().getBase64Bitmap(mValue);
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap leaves the view as it was, so a recycled cell 0 keeps its earlier
            // image when decoding fails.
            if (bitmap != null) {
                try {
                    mImageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }
            }
        }
    }
}
