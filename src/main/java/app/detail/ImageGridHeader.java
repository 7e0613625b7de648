/*
 * Builds a swipeable header that shows a list of images three to a page, with a dot indicator
 * under the pager. createHeaderView inflates the header and attaches the inner PagerAdapter only
 * when the list is non-empty; otherwise it hides the header. The adapter reads the shared images
 * list each time it counts pages. It builds a page's three-slot view the first time that page is
 * requested, caches it in pageViews and reuses it afterwards. Tapping a slot either runs that
 * image's action through ActionHandler or opens ImagePagerActivity at that image's index in the
 * full list.
 */
package app.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalmevio.mse.activity.ImagePagerActivity;
import com.dalmevio.mse.entity.ImageEntity;
import com.dalmevio.mse.entity.PhotoNewEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taizou.yfsaas.R;
import com.viewpagerindicator.CirclePageIndicator;

import app.util2.ActionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the activity and the image list that the adapter reads lazily, so images must be set
 * before the pager asks for pages.
 */
public class ImageGridHeader {
    private Activity activity;
    private int screenWidth = 0;

    public List<ImageEntity> images;
    // 轮播的viewList
    public ArrayList<View> pageViews = new ArrayList<View>();

    // 轮播图片的
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        // Only detaches the view from the container; the view stays in pageViews, so a later
        // request for the same position re-adds the cached view.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The page count is the number of images divided by three, rounded up: 7 images give 2
            // + 1 = 3 pages, 6 images give 2, and a null list gives 0.
            int count = 0;
            if (images != null) {
                if (images.size() % 3 == 0) {
                    count = images.size() / 3;
                } else {
                    count = images.size() / 3 + 1;
                }
            } else {
                if (images != null) {
                    images.equals("");
                }
            }
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A page built earlier is returned from the cache here, so revisiting it neither
            // rebuilds the view nor reloads its images.
            if (position < pageViews.size()) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
            View itemView = LayoutInflater.from(getActivity(ImageGridHeader.this)).inflate(R.layout.layout_threeimage,null);
            final ImageView imageView1 = (ImageView) itemView.findViewById(R.id.iv_01);
            final ImageView imageView2 = (ImageView) itemView.findViewById(R.id.iv_02);
            final ImageView imageView3 = (ImageView) itemView.findViewById(R.id.iv_03);
            // imageList is rebuilt for every new page and splits images into consecutive groups of
            // three, with a shorter last group when the size is not a multiple of three; each
            // group is a subList view of images.
            ArrayList<List<ImageEntity>> imageList = new ArrayList<>();
            if(images.size()==1){
                imageList.add(0,images.subList(0,1));
            } else if(images.size()==2){
                imageList.add(0,images.subList(0,2));
            }else if(images.size()==3){
                imageList.add(0,images.subList(0,3));
            }else if(images.size()>3){
                if(images.size()%3!=0){
                    // For 7 images the loop runs i = 0 to 2, but only i = 0 and 1 add the groups
                    // [0,3) and [3,6); the remainder branch below then adds [6,7) at index 2.
                    for (int i=0,j=0;i<images.size()/3+1;i++){
                        if(i<images.size()/3){
                            imageList.add(i,images.subList(j,j+3));
                            j=j+3;
                        }
                    }
                    if (images.size()%3==2){
                        imageList.add(images.size()/3,images.subList(images.size()-2,images.size()));
                    }else if (images.size()%3==1){
                        imageList.add(images.size()/3,images.subList(images.size()-1,images.size()));
                    }
                }else {
                    for (int i=0,j=0;i<images.size()/3;i++){
                        imageList.add(i,images.subList(j,j+3));
                        j=j+3;
                    }
                }
            }

            // Every page except the last is full, and so is the last page when the size divides by
            // three; a full page fills all three slots. A short last page fills one or two slots.
            // Only URLs starting with http are loaded, and any other value is passed to the loader
            // as an empty URI.
            if(position<(imageList.size()-1)||images.size()%3==0){
               if(imageList.get(position).get(0).getUrl().startsWith("http")){
                   ImageLoader.getInstance().displayImage(imageList.get(position).get(0).getUrl(),imageView1);
               }else {
                   ImageLoader.getInstance().displayImage("",imageView1);
               }
                if(imageList.get(position).get(1).getUrl().startsWith("http")){
                    ImageLoader.getInstance().displayImage(imageList.get(position).get(1).getUrl(),imageView2);
                }else {
                    ImageLoader.getInstance().displayImage("",imageView2);
                }
                if(imageList.get(position).get(2).getUrl().startsWith("http")){
                    ImageLoader.getInstance().displayImage(imageList.get(position).get(2).getUrl(),imageView3);
                }else {
                    ImageLoader.getInstance().displayImage("",imageView3);
                }
                pageViews.add(itemView);
            }else if(images.size()%3==1&&(position==imageList.size()-1)){
                if(imageList.get(imageList.size()-1).get(0).getUrl().startsWith("http")){
                    ImageLoader.getInstance().displayImage(imageList.get(imageList.size()-1).get(0).getUrl(),imageView1);
                }else {
                    ImageLoader.getInstance().displayImage("",imageView1);
                }
                pageViews.add(itemView);
            }else if(images.size()%3==2&&(position==imageList.size()-1)){
                if(imageList.get(imageList.size()-1).get(0).getUrl().startsWith("http")){
                    ImageLoader.getInstance().displayImage(imageList.get(imageList.size()-1).get(0).getUrl(),imageView1);
                }else {
                    ImageLoader.getInstance().displayImage("",imageView1);
                }
                if(imageList.get(imageList.size()-1).get(1).getUrl().startsWith("http")){
                    ImageLoader.getInstance().displayImage(imageList.get(imageList.size()-1).get(1).getUrl(),imageView2);
                }else {
                    ImageLoader.getInstance().displayImage("",imageView2);
                }
                pageViews.add(itemView);
            }

            // pageViews grows by one per newly built page, so this index matches position only
            // while pages are instantiated once each, in order 0, 1, 2 and so on.
            container.addView(pageViews.get(position));

            // urls and date hold every image's URL and description in list order, so the index
            // sent to ImagePagerActivity points at the tapped image in these lists.
            final ArrayList<String> urls = new ArrayList<String>();
            final ArrayList<String> date = new ArrayList<String>();
            PhotoNewEntity photo = new PhotoNewEntity();
            final ArrayList<PhotoNewEntity> list = new ArrayList<PhotoNewEntity>();
            for (int i=0;i<images.size();i++) {
                urls.add(images.get(i).getUrl());
                date.add(images.get(i).getDesc());
                // The same urls list is set on every pass, so after the loop the type holds the
                // last image's description; list carries this single entity.
                photo.setPhoto_url(urls);
                photo.setType(images.get(i).getDesc());
            }
            list.add(photo);

            // Slot k on page p maps to image p*3 + k, so slot 0 on page 1 is image 3.
            imageView1.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // This bounds check makes taps on the empty slots of a short last page do
                   // nothing. With 7 images, slot 1 on page 2 gives index 7, which is out of
                   // range.
                   if(position*3<images.size()) {
                       // An image with a non-null action runs that action instead of opening the
                       // gallery.
                       if(images.get(position*3).getAction() != null) {
                           new ActionHandler(getActivity(ImageGridHeader.this), images.get(position*3).getAction(), imageView1, null, null, null).performAction();

                       } else {
                           // Opens the full-screen viewer over all images, starting at the tapped
                           // one. The slide transition is applied right after startActivity.
                           Intent intent = new Intent(getActivity(ImageGridHeader.this), ImagePagerActivity.class);
                           intent.putExtra("date",date);
                           intent.putExtra("list", list);
                           intent.putExtra("position",position*3);
                           intent.putExtra("title", "图片浏览");

                           getActivity(ImageGridHeader.this).startActivity(intent);
                           getActivity(ImageGridHeader.this).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                       }
                   }
               }
           });
            // Same as the first slot, with an offset of 1 into images.
            imageView2.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if((position*3 + 1)<images.size()){
                       if(images.get(position*3 + 1).getAction() != null) {
                           new ActionHandler(getActivity(ImageGridHeader.this), images.get(position*3 + 1).getAction(), imageView2, null, null, null).performAction();

                       } else {
                           Intent intent = new Intent(getActivity(ImageGridHeader.this), ImagePagerActivity.class);
                           intent.putExtra("date",date);
                           intent.putExtra("list", list);
                           intent.putExtra("position",position*3+1);
                           intent.putExtra("title", "图片浏览");

                           getActivity(ImageGridHeader.this).startActivity(intent);
                           getActivity(ImageGridHeader.this).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                       }
                   }
               }
           });

            // Same as the first slot, with an offset of 2 into images.
            imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if((position*3 + 2)<images.size()) {
                        if(images.get(position*3 + 2).getAction() != null) {
                            new ActionHandler(getActivity(ImageGridHeader.this), images.get(position*3 + 2).getAction(), imageView3, null, null, null).performAction();

                        } else {
                            Intent intent = new Intent(getActivity(ImageGridHeader.this), ImagePagerActivity.class);
                            intent.putExtra("date",date);
                            intent.putExtra("list", list);
                            intent.putExtra("position",position*3 + 2);
                            intent.putExtra("title", "图片浏览");

                            getActivity(ImageGridHeader.this).startActivity(intent);
                            getActivity(ImageGridHeader.this).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        }
                    }
                }
            });

            // The page's View is itself the key object that the pager later hands back to
            // isViewFromObject and destroyItem.
            return pageViews.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The base class receives position 0 instead of the current position, together with
            // the unchanged object.
            super.setPrimaryItem(container, 0, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its View, so an identity comparison is enough.
            return view == object;
        }
    };
    /**
     * 图片自定义圆点指示器，放在轮播图上
     */
    public ImageGridHeader(Activity activity, List<ImageEntity> imagePaths) {
        // The list reference is stored as given, so later changes to it show up in the adapter's
        // next getCount or page build.
        this.images = imagePaths;
        this.activity = activity;
        // Width of the default display in pixels, read once at construction.
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Static accessor that the adapter and click listeners use to reach the hosting activity.
     */
    public static Activity getActivity(ImageGridHeader headerView) {
        return headerView.activity;
    }

    public View createHeaderView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.myhousedetail_headview, null);
        ViewPager imagesPager = (ViewPager) view.findViewById(R.id.images_pager);
        CirclePageIndicator imagesIndicator = (CirclePageIndicator) view.findViewById(R.id.images_indicator);
        // A null or empty list hides the header instead of attaching an adapter with zero pages;
        // the view is still returned so the caller can add it.
        if(images != null && images.size() > 0) {

            imagesPager.setAdapter(pagerAdapter);
            imagesIndicator.setViewPager(imagesPager);
            // Snap mode makes the filled dot jump from page to page instead of following the
            // swipe.
            imagesIndicator.setSnap(true);
        } else {
            view.setVisibility(View.GONE);
        }
        return view;
    }


}
