/*
 * Backs a list of finds. Each row shows a poster, text, time, an image grid, praise names and
 * comments, with controls to delete the find, praise or unpraise it, comment, delete a comment, or
 * open its pictures. Each network action shows the shared loadingDialog, and its success callback
 * posts the raw response plus the affected entity to handler under a message code. The handler
 * finds that entity's current index by identity, parses the reply, updates the entity, rebinds and
 * calls notifyDataSetChanged. The holder and currentEntity fields are shared: getView and the
 * handler set them, and bindView and bindComments read them.
 */
package com.dalmevio.mse.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.activity.ImagePagerActivity;
import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.EvaluateEntity;
import com.dalmevio.mse.entity.FindDataEntity;
import com.dalmevio.mse.entity.MessageItem;
import com.dalmevio.mse.entity.PhotoNewEntity;
import com.dalmevio.mse.view.CircularImageView;
import com.dalmevio.mse.view.MyGridView;
import com.dalmevio.mse.view.MyListView;
import com.taizou.yfsaas.R;

import app.decoration.dialog.LoadingDialog;
import app.util2.DialogHelper;
import app.util2.ResponseHandler;
import app.util.ToastUtils;
import app.net.error.NetworkException;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现列表
 */
public class FindAdapter extends BaseAdapter {
    /**
     * Rows are drawn from each item's find entity; bindView removes an item whose entity is null.
     */
    private List<MessageItem> items;
    /**
     * Entity of the row being bound. bindComments takes the comment adapter's document id from it,
     * so every caller sets it to the same entity before bindView runs.
     */
    private FindDataEntity currentEntity;
    private UrlManager urlManager;
    private Activity activity;
    /**
     * Public so CommentInputListener and EvaluateSaveCallback can show and dismiss this same
     * loading dialog.
     */
    public LoadingDialog loadingDialog;
    private DisplayImageOptions options;
    /**
     * Holder of the row most recently returned by getView; bindView and its helpers write into
     * whichever holder this field points at.
     */
    public ViewHolder holder;

    public FindAdapter(Activity activity,List<MessageItem> itemList) {
        this.activity=activity;
        items=itemList;
        urlManager=new UrlManager(activity);
        loadingDialog=new LoadingDialog(activity);
        // Images are cached in memory and on disk, and one placeholder drawable stands in while
        // loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.no)
                .showImageForEmptyUri(R.drawable.no)
                .showImageOnFail(R.drawable.no)
                .build();
    }

    // 供评论回调读取所属的 Activity
    public static Activity getActivity(FindAdapter adapter) {
        return adapter.activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole MessageItem, while rows render only its find entity.
        return items.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift by one for later rows when an item is
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its ViewHolder in the view tag, so inflation and view injection
        // happen once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_find, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set here before bindView because bindComments reads currentEntity rather than its
        // argument.
        currentEntity=items.get(position).getFindEntity();
        bindView(currentEntity,position);
        return convertView;
    }
    private void bindView(final FindDataEntity entity, final int position) {
        if (entity != null) {
            ImageLoader.getInstance().displayImage(entity.getAvatar(), holder.ivFindphoto, options);
            holder.tvFindname.setText(entity.getUsername());
            holder.tvFinddcontent.setText(entity.getContent());
            holder.tvTime.setText(entity.getTime());
            // The delete icon appears only for finds flagged can_del. A row hidden with GONE
            // receives no taps, even if a listener from an earlier binding is still attached.
            if (entity.isCan_del()) {
                holder.ivFinddel.setVisibility(View.VISIBLE);
                holder.ivFinddel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDeleteClick(position, entity, v);
                    }
                });
            } else {
                holder.ivFinddel.setVisibility(View.GONE);
            }
            // Listeners are set anew on every bind so that a recycled row acts on the entity and
            // position it now shows.
            holder.ivFindzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onPraiseClick(entity, position, v);
                }
            });
            holder.ivFindcomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommentClick(entity, position, v);
                }
            });
            holder.lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int commentIndex, long id) {
                    onCommentItemClick(entity, position, parent, view, commentIndex, id);
                }
            });
            // A null or empty image list hides the grid. Otherwise the grid gets a new
            // FindPicAdapter over this find's images and a tap listener bound to this entity.
            if (entity.getImages() != null) {
                if (entity.getImages().size() == 0) {
                    holder.gvFindpic.setVisibility(View.GONE);
                } else {
                    holder.gvFindpic.setVisibility(View.VISIBLE);
                    FindPicAdapter adapter = new FindPicAdapter(activity, entity.getImages());
                    holder.gvFindpic.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    holder.gvFindpic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int picIndex, long id) {
                            onPicItemClick(entity, parent, view, picIndex, id);
                        }
                    });
                }
            } else {
                holder.gvFindpic.setVisibility(View.GONE);
            }

            //评论
            bindComments(holder, entity.getEvaluate());

            //点赞
            bindPraises(holder, entity.getPraise(), entity.isPraised());

            // Runs after praises and comments are bound and decides which parts of the detail
            // block stay visible.
            updateCommentVisibility(holder, entity);
        } else {
            // A null entity removes the item at position from items and refreshes, so the list
            // shrinks by one.
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    private void onCommentClick(FindDataEntity entity, int position, View v) {
        // The result of publishing arrives as handler message 3 for this find.
        showCommentDialog(activity,entity,handler,position);
    }

    /**
     * Runs on the looper of the thread that created the adapter. Message codes: 0 network error, 1
     * praise added, 2 praise removed, 3 comment published, 4 comment deleted, 5 find deleted.
     * Cases 1 to 5 act on the row of the entity sent with the message.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each sender in this class passes obj as a two-element array of the response string
            // and the FindDataEntity for codes 1 to 5; code 0 reads no payload.
            switch (msg.what) {
                case 0:
                    // Shows the network error string as a short toast.
                    Toast.makeText(activity, activity.getString(R.string.neterror), Toast.LENGTH_SHORT).show();
                    break;
                case 1: //赞

                    Object[] pair1 = (Object[]) msg.obj;
                    String jsonString = (String) pair1[0];
                    // Identity lookup: if the find has left items since the request started, pos1
                    // is -1 and the reply is dropped.
                    int pos1 = indexOfEntity((FindDataEntity) pair1[1]);
                    if (pos1 < 0) {
                        break;
                    }
                    try {
                        // The row is looked up by its entity when this message is handled.
                        currentEntity = items.get(pos1).getFindEntity();
                        // The response is checked by ResponseHandler again here before it is
                        // parsed.
                        if (ResponseHandler.handleResponse(activity, jsonString)){
                            JSONObject jsonObject = new JSONObject(jsonString);
                            // optInt yields 0 when code is absent, so only a present nonzero code
                            // skips the update.
                            if (jsonObject.optInt("code") == 0) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // Example reply
                                // {"code":0,"data":{"praise":["a","b"],"praised":true}} gives the
                                // praise list [a, b] and praised true. The entity's whole praise
                                // list is replaced, not appended to.
                                JSONArray praiseArray = data.optJSONArray("praise");
                                List<String> praiseList = new ArrayList<String>();
                                for (int zan = 0; zan < praiseArray.length(); zan++) {
                                    String praiseName = praiseArray.optString(zan);
                                    praiseList.add(praiseName);
                                }
                                boolean isPraised = data.optBoolean("praised");
                                currentEntity.setPraise(praiseList);
                                currentEntity.setPraised(isPraised);
                                // refreshView rebinds into the holder field; notifyDataSetChanged
                                // then makes the list call getView again, which binds visible rows
                                // from items.
                                refreshView(currentEntity, pos1);
                                notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not the expected JSON is shown raw in a message dialog.
                        DialogHelper.showMessage(activity, jsonString);
                        e.printStackTrace();
                    }
                    break;
                case 2: //取消赞

                    // Parsed exactly as case 1: the server's praise list and praised flag after
                    // the removal replace the entity's.
                    Object[] pair2 = (Object[]) msg.obj;
                    String jsonString2 = (String) pair2[0];
                    int pos2 = indexOfEntity((FindDataEntity) pair2[1]);
                    if (pos2 < 0) {
                        break;
                    }
                    try {
                        currentEntity = items.get(pos2).getFindEntity();
                        if (ResponseHandler.handleResponse(activity, jsonString2)){
                            JSONObject jsonObject = new JSONObject(jsonString2);
                            if (jsonObject.optInt("code") == 0) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                JSONArray praiseArray = data.optJSONArray("praise");
                                List<String> praiseList = new ArrayList<String>();
                                for (int zan = 0; zan < praiseArray.length(); zan++) {
                                    String praiseName = praiseArray.optString(zan);
                                    praiseList.add(praiseName);
                                }
                                boolean isPraised = data.optBoolean("praised");
                                currentEntity.setPraise(praiseList);
                                currentEntity.setPraised(isPraised);
                                refreshView(currentEntity, pos2);
                                notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        DialogHelper.showMessage(activity, jsonString2);
                        e.printStackTrace();
                    }
                    break;
                case 3: //发布评论完成
                    Object[] pair3 = (Object[]) msg.obj;
                    String jsonString3 = (String) pair3[0];
                    int pos3 = indexOfEntity((FindDataEntity) pair3[1]);
                    if (pos3 < 0) {
                        break;
                    }
                    try {
                        currentEntity = items.get(pos3).getFindEntity();
                        if (ResponseHandler.handleResponse(activity, jsonString3)){
                            JSONObject jsonObject = new JSONObject(jsonString3);
                            if (jsonObject.optInt("code") == 0) {
                                // data is here an array holding the find's full comment list,
                                // which replaces evaluate. Each object gives username, can_del,
                                // content and document_id; optString yields an empty string for a
                                // missing key.
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                List<EvaluateEntity> evaluates = new ArrayList<EvaluateEntity>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonItemObject = jsonArray.optJSONObject(i);
                                    EvaluateEntity entity = new EvaluateEntity();
                                    entity.setUsername(jsonItemObject.optString("username"));
                                    entity.setCan_del(jsonItemObject.optBoolean("can_del"));
                                    entity.setContent(jsonItemObject.optString("content"));
                                    entity.setDocument_id(jsonItemObject.optString("document_id"));
                                    evaluates.add(entity);
                                }

                                currentEntity.setEvaluate(evaluates);
                                refreshView(currentEntity, pos3);
                                notifyDataSetChanged();

                            }
                        }
                    } catch (JSONException e) {
                        DialogHelper.showMessage(activity, jsonString3);
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    Object[] pair4 = (Object[]) msg.obj;
                    String jsonString4 = (String) pair4[0];
                    // A comment deletion replies with the remaining comment list, parsed and
                    // applied the same way as case 3.
                    int pos4 = indexOfEntity((FindDataEntity) pair4[1]);
                    if (pos4 < 0) {
                        break;
                    }
                    try {
                        currentEntity = items.get(pos4).getFindEntity();
                        if (ResponseHandler.handleResponse(activity, jsonString4)){
                            JSONObject jsonObject = new JSONObject(jsonString4);
                            if (jsonObject.optInt("code") == 0) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                List<EvaluateEntity> evaluates = new ArrayList<EvaluateEntity>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonItemObject = jsonArray.optJSONObject(i);
                                    EvaluateEntity entity = new EvaluateEntity();
                                    entity.setUsername(jsonItemObject.optString("username"));
                                    entity.setCan_del(jsonItemObject.optBoolean("can_del"));
                                    entity.setContent(jsonItemObject.optString("content"));
                                    entity.setDocument_id(jsonItemObject.optString("document_id"));
                                    evaluates.add(entity);
                                }

                                currentEntity.setEvaluate(evaluates);
                                refreshView(currentEntity, pos4);
                                notifyDataSetChanged();

                            }
                        }
                    } catch (JSONException e) {
                        DialogHelper.showMessage(activity, jsonString4);
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    Object[] pair5 = (Object[]) msg.obj;
                    String jsonString5 = (String) pair5[0];
                    // The index is kept because refreshView with a null entity makes bindView
                    // remove items at that index.
                    int pos5 = indexOfEntity((FindDataEntity) pair5[1]);
                    if (pos5 < 0) {
                        break;
                    }
                    try {
                        if (ResponseHandler.handleResponse(activity, jsonString5)){
                            JSONObject jsonObject = new JSONObject(jsonString5);
                            if (jsonObject.optInt("code") == 0) {
                                // A null entity makes bindView remove the find's row from items,
                                // which is how the deleted find leaves the list.
                                currentEntity=null;
                                refreshView(currentEntity, pos5);
                                notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        DialogHelper.showMessage(activity, jsonString5);
                        e.printStackTrace();
                    }
                    break;



            }
        }
    };




    /**
     * Holds one row's views; the constructor fills the annotated fields from root through
     * ButterKnife.
     */
    public static class ViewHolder {
        @InjectView(R.id.iv_findphoto)
        public CircularImageView ivFindphoto;
        @InjectView(R.id.tv_findname)
        public TextView tvFindname;
        @InjectView(R.id.tv_finddcontent)
        public TextView tvFinddcontent;
        @InjectView(R.id.gv_findpic)
        public MyGridView gvFindpic;
        @InjectView(R.id.tv_time)
        public TextView tvTime;

        @InjectView(R.id.iv_findcomment)
        public ImageView ivFindcomment;
        @InjectView(R.id.iv_findzan)
        public ImageView ivFindzan;
        @InjectView(R.id.iv_finddel)
        public ImageView ivFinddel;
        @InjectView(R.id.iv_findcomment_zan)
        public ImageView ivFindcommentZan;
        @InjectView(R.id.tv_commentpeople)
        public TextView tvCommentpeople;
        @InjectView(R.id.ll_zancontainer)
        public LinearLayout llZancontainer;
        @InjectView(R.id.tv_line)
        public TextView tvLine;
        @InjectView(R.id.lv_comment)
        public MyListView lvComment;
        @InjectView(R.id.ll_commentdetail)
        public LinearLayout llCommentdetail;

        public ViewHolder(View root) {
            ButterKnife.inject(this, root);
        }
    }

    /**
     * 显示评论输入框
     */
    public void showCommentDialog(Activity activity, FindDataEntity entity,Handler handler, int position) {
           // Wraps the find in a CommentInputListener that posts its result to the given handler;
           // position is stored in the listener too.
           showInputCommentDialog(activity, "请输入您的评论", new CommentInputListener(this, activity, handler, position, entity));
    }


    /**
     * 删除发现
     * @param position
     * @param entity
     */
    private void onDeleteClick(final int position, final FindDataEntity entity, View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("您确定要删除此条消息吗？");
        builder.setTitle("提示");
        // Nothing is sent until the confirm button is tapped; the cancel button only dismisses the
        // dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFind(position, entity,dialog,which);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Posts the find's document_id to the delete URL. When ResponseHandler accepts the response,
     * message 5 carries the entity to the handler, which removes its row.
     */
    private void deleteFind(final int position, final FindDataEntity entity, DialogInterface dialog, int which) {
        BaseRequest2 request = HttpClient.getInstance();
        SuccessCallback callback = new SuccessCallback() {
            @Override
            public void success(String JSONString) {
                // Dismissed first, so the loading dialog also closes for a null body, which is
                // then ignored.
                loadingDialog.dismiss();
                if (JSONString == null) {
                    return;
                }
                if (ResponseHandler.handleResponse(activity,JSONString)){
                    Message msg = new Message();
                    msg.obj = new Object[]{JSONString, entity};
                    msg.what = 5;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void success(InputStream inputStream, long length) {

            }
        };

        FailureCallback errorCallback = new FailureCallback() {
            @Override
            public void fail(String errorInfo) {
                loadingDialog.dismiss();
                DialogHelper.showMessage(activity, errorInfo);
            }
        };

        // Shown before enqueue; success, failure and the NetworkException branch each dismiss it.
        loadingDialog.show();

        HashMap<String, String> params = URLParams.getURLParams();
        params.put("document_id", entity.getDocument_id());
        try {
            request.enqueue(4098, urlManager.foundDel(), params, callback, errorCallback,activity);
            // Logs the request URL with the id appended; the request itself sends the id through
            // params.
            Log.i("", urlManager.foundDel() + "&document_id=" + entity.getDocument_id());
        } catch (NetworkException e) {
            loadingDialog.dismiss();
            ToastUtils.show(activity.getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    private void onPraiseClick(final FindDataEntity entity,final int position,View v) {
        // The current praised flag chooses the action. A praised find calls PraiseDel and replies
        // as message 2; otherwise PraiseSave is called and replies as message 1. Both send the
        // find's document id as fk_found_id.
        if (entity.isPraised()) {//已经赞过时，点击取消赞
            BaseRequest2 request = HttpClient.getInstance();
            SuccessCallback callback = new SuccessCallback() {
                @Override
                public void success(String JSONString) {
                    loadingDialog.dismiss();
                    if (JSONString == null) {
                        return;
                    }
                    if (ResponseHandler.handleResponse(activity,JSONString)){
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = new Object[]{JSONString, entity};
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void success(InputStream inputStream, long length) {

                }
            };
            FailureCallback errorCallback = new FailureCallback() {
                @Override
                public void fail(String errorInfo) {
                    loadingDialog.dismiss();
                    DialogHelper.showMessage(activity, errorInfo);
                }
            };

            loadingDialog.show();
            HashMap<String, String> params = URLParams.getURLParams();
            params.put("fk_found_id", entity.getDocument_id());
            try {
                request.enqueue(4098, urlManager.PraiseDel(), params, callback, errorCallback,activity);
                Log.i("", urlManager.PraiseDel() + "&fk_found_id=" + entity.getDocument_id());
            } catch (NetworkException e) {
                loadingDialog.dismiss();
                ToastUtils.show(activity.getResources().getString(R.string.tip));
                e.printStackTrace();
            }

        } else {//未赞时，点击赞
            BaseRequest2 request = HttpClient.getInstance();
            SuccessCallback callback = new SuccessCallback() {
                @Override
                public void success(String JSONString) {
                    loadingDialog.dismiss();
                    if (JSONString == null) {
                        return;
                    }
                    if (ResponseHandler.handleResponse(activity,JSONString)){
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = new Object[]{JSONString, entity};
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void success(InputStream inputStream, long length) {

                }
            };
            FailureCallback errorCallback = new FailureCallback() {
                @Override
                public void fail(String errorInfo) {
                    loadingDialog.dismiss();
                    DialogHelper.showMessage(activity, errorInfo);
                }
            };

            loadingDialog.show();
            HashMap<String, String> params = URLParams.getURLParams();
            params.put("fk_found_id", entity.getDocument_id());
            try {
                request.enqueue(4098, urlManager.PraiseSave(), params, callback, errorCallback,activity);
                Log.i("", urlManager.PraiseSave() + "&fk_found_id=" + entity.getDocument_id());
            } catch (NetworkException e) {
                loadingDialog.dismiss();
                ToastUtils.show(activity.getResources().getString(R.string.tip));
                e.printStackTrace();
            }
        }
    }

    private void onPicItemClick(FindDataEntity entity, AdapterView<?> parent, View view, int picIndex, long id) {

        // Builds a single PhotoNewEntity over all images. For images [p0, p1], photo_url becomes
        // [big0, big1], descriptions become [desc0, desc1], and type ends as desc1, because
        // setType is overwritten on every pass.
        if (entity.getImages().size() > 0) {
            PhotoNewEntity photoEntity = new PhotoNewEntity();
            ArrayList<String> photoUrl = new ArrayList<>();
            ArrayList<String> descriptions = new ArrayList<>();
            ArrayList<PhotoNewEntity> photoList = new ArrayList<>();

            for (int i = 0; i < entity.getImages().size(); i++) {
                photoUrl.add(entity.getImages().get(i).getBig_url());
                descriptions.add(entity.getImages().get(i).getDesc());
                photoEntity.setPhoto_url(photoUrl);
                photoEntity.setType(entity.getImages().get(i).getDesc());
            }
            photoList.add(photoEntity);
            Intent	intent = new Intent(activity, ImagePagerActivity.class);
            // Descriptions go under the key date and the one-element photo list under list, and
            // picIndex is the page ImagePagerActivity starts on.
            intent.putExtra("date", descriptions);
            intent.putExtra("list", photoList);
            intent.putExtra("position", picIndex);
            intent.putExtra("title", "图片浏览");
            activity.startActivity(intent);
            // The slide animation applies to the startActivity call just before it, so the two
            // must stay in this order.
            activity.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
        }

    }

    /**
     * Only comments flagged can_del get a confirm dialog; taps on other comments do nothing.
     * commentIndex indexes entity.getEvaluate(), the list bindComments handed to the comment adapter.
     */
    private void onCommentItemClick(final FindDataEntity entity, final int position, AdapterView<?> parent, View view, final int commentIndex, long id) {
        if (entity.getEvaluate().get(commentIndex).isCan_del()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("您确定要删除此条评论吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteEvaluate(position, entity, commentIndex,dialog,which);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        }
    }

    /**
     * Removes one comment of a find. When ResponseHandler accepts the reply, message 4 hands the
     * find's updated comment list to the handler.
     */
    private void deleteEvaluate(final int position, final FindDataEntity entity, final int commentIndex, DialogInterface dialog, int which) {
        BaseRequest2 request = HttpClient.getInstance();
        SuccessCallback callback = new SuccessCallback() {
            @Override
            public void success(String JSONString) {
                loadingDialog.dismiss();
                if (JSONString == null) {
                    return;
                }
                if (ResponseHandler.handleResponse(activity,JSONString)){
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = new Object[]{JSONString, entity};
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void success(InputStream inputStream, long length) {

            }
        };
        FailureCallback errorCallback = new FailureCallback() {
            @Override
            public void fail(String errorInfo) {
                loadingDialog.dismiss();
                DialogHelper.showMessage(activity, errorInfo);
            }
        };

        loadingDialog.show();

        HashMap<String, String> params = URLParams.getURLParams();
        params.put("fk_found_id", entity.getDocument_id());
        // The comment is identified by its own document_id, read at commentIndex from the entity's
        // list when the confirm button is tapped, alongside the find id.
        params.put("document_id", entity.getEvaluate().get(commentIndex).getDocument_id());
        try {
            request.enqueue(4098, urlManager.EvaluateDel(), params, callback, errorCallback,activity);
        } catch (NetworkException e) {
            loadingDialog.dismiss();
            ToastUtils.show(activity.getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    private void updateCommentVisibility(ViewHolder holder, FindDataEntity entity) {
        // Both praise and evaluate must be non-null, since size() is called on each. With neither,
        // the whole detail block is gone; with praises only, just the praise row shows; with
        // comments only, just the comment list; with both, both show with the divider tvLine
        // between them.
        if (entity.getPraise().size() == 0 && entity.getEvaluate().size() == 0) {
            holder.llCommentdetail.setVisibility(View.GONE);
        } else {
            holder.llCommentdetail.setVisibility(View.VISIBLE);
            if (entity.getPraise().size() > 0 && entity.getEvaluate().size() == 0) {
                holder.tvLine.setVisibility(View.GONE);
                holder.lvComment.setVisibility(View.GONE);
                holder.llZancontainer.setVisibility(View.VISIBLE);
            } else if (entity.getEvaluate().size() > 0 && entity.getPraise().size() == 0) {
                holder.tvLine.setVisibility(View.GONE);
                holder.llZancontainer.setVisibility(View.GONE);
                holder.lvComment.setVisibility(View.VISIBLE);
            } else {
                holder.tvLine.setVisibility(View.VISIBLE);
                holder.lvComment.setVisibility(View.VISIBLE);
                holder.llZancontainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindComments(ViewHolder holder, List<EvaluateEntity> evaluateList) {
        if (evaluateList != null && evaluateList.size() > 0) {
            // The comment adapter also receives currentEntity's document id, which is why
            // currentEntity must be the find being bound.
            FindCommentAdapter commentAdapter = new FindCommentAdapter(activity, evaluateList, currentEntity.getDocument_id());
            holder.lvComment.setAdapter(commentAdapter);
            commentAdapter.notifyDataSetChanged();

        } else {
            // A null or empty list still gets an empty adapter, which clears comments an earlier
            // find left in a recycled row.
            List<EvaluateEntity> evaluates = new ArrayList<EvaluateEntity>();
            FindCommentAdapter commentAdapter = new FindCommentAdapter(activity, evaluates, currentEntity.getDocument_id());
            holder.lvComment.setAdapter(commentAdapter);
            commentAdapter.notifyDataSetChanged();
        }
    }

    private void bindPraises(ViewHolder holder, List<String> praiseList, boolean isPraised) {
        // Joins names with commas. Trace for [a, b, c]: pass 0 gives ",a"; pass 1 strips the
        // leading comma and gives "a,b"; pass 2 gives "a,b,c". A single name is used as is.
        if (praiseList != null && praiseList.size() > 0) {
            holder.ivFindcommentZan.setVisibility(View.VISIBLE);
            String strJoin="";
            for (int i = 0; i < praiseList.size(); i++) {
                if (praiseList.size()==1){
                    strJoin=praiseList.get(i);
                } else {
                    if (strJoin.startsWith(",")){
                        strJoin=strJoin.substring(1,strJoin.length());
                    }
                    strJoin = strJoin + "," + praiseList.get(i);
                }
                // setText runs on every pass; only the text from the last pass stays.
                holder.tvCommentpeople.setText(strJoin);
            }
        } else {
            // Without praises the icon is hidden and any names from a recycled row are cleared.
            holder.ivFindcommentZan.setVisibility(View.GONE);
            holder.tvCommentpeople.setText("");
        }

        // The praise button's icon shows whether the current user has praised this find.
        if (isPraised) {
            holder.ivFindzan.setImageResource(R.drawable.find_zan_selected);
        } else {
            holder.ivFindzan.setImageResource(R.drawable.find_zan_normal);
        }
    }

    /**
     * Compares references, not equals, so an equal copy does not match; returns -1 once the entity
     * is no longer in items.
     */
    private int indexOfEntity(FindDataEntity entity) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFindEntity() == entity) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Delegates to bindView, so the update lands in the holder field.
     */
    private void refreshView(FindDataEntity currentEntity,int position) {
        bindView(currentEntity, position);
    }

    /**
     * Input dialog callbacks: onPublish on the publish tap, onDismiss when the mask around the
     * input is tapped, and onLocated with the input container's screen coordinates shortly after
     * the dialog shows.
     */
    public  interface CommentInputCallback {

        void onLocated(int[] position);

        void onDismiss();
        void onPublish(Dialog dialog, EditText etContent, TextView tvPublish);
    }
    /**
     * 显示评论输入框
     *
     */
    private static Dialog showInputCommentDialog(Activity activity, CharSequence hint, final CommentInputCallback callback) {
        // The dialog uses a translucent theme without a title bar; its outer container serves as a
        // mask that closes the dialog when tapped.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.view_input_comment);
        View v = dialog.findViewById(R.id.input_comment_dialog_container);//mask view
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // A null callback is allowed; each call into it is guarded.
                if (callback!=null) {
                    callback.onDismiss();
                }
            }
        });
        final EditText etContent = dialog.findViewById(R.id.input_comment);
        etContent.setHint(hint);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        final TextView tvPublish = dialog.findViewById(R.id.btn_publish_comment);
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback!=null) {
                    // Validation and dismissal are left to the callback, so an empty entry can
                    // keep the dialog open.
                    callback.onPublish(dialog, etContent, tvPublish);
                }
            }
        });
        // The back key closes the dialog without onDismiss, which only the mask tap triggers.
        dialog.setCancelable(true);
        dialog.show();
 		// After 300 ms the input container's on-screen x and y are written into location[0] and
 		// location[1] and passed to onLocated. The delay lets the dialog be laid out before its
 		// position is read.
 		new Handler().postDelayed(new Runnable() {
            public void run() {
                if (callback!=null) {
                    int[] location = new int[2];
                    dialog.findViewById(R.id.input_comment_container).getLocationOnScreen(location);
                    callback.onLocated(location);
                }
            }
        }, 300);
        return dialog;
    }
}
