/*
 * Pager adapter that shows the DocumentPage list set by setPages as one ImageViewTouch per
 * position. Views are created on demand, set up by ImagePageViewFragment.initPageView and tagged
 * by position; they are cleared and removed when the pager destroys them. Because getItemPosition
 * always reports no fixed position, each setPages call makes the pager drop and rebuild its
 * current views.
 */
package com.pelrofen.camscanner.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pelrofen.camscanner.bitmapcache.DocumentPage;
import com.pelrofen.settings.Logger;
import com.pelrofen.view.ImageViewTouch;

import java.util.ArrayList;

class PageViewPagerAdapter extends PagerAdapter
{
    private ArrayList<DocumentPage> pages;
    final ImagePageViewFragment fragment;

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        return createPageView(container, position);
    }

    PageViewPagerAdapter(ImagePageViewFragment pageFragment)
    {
        fragment = pageFragment;
    }

    public void setPages(ArrayList<DocumentPage> pageList)
    {
        pages = pageList;
        notifyDataSetChanged();
    }

    public ArrayList<DocumentPage> getPages()
    {
        return pages;
    }

    public DocumentPage getPage(int position)
    {
        DocumentPage page;
        try
        {
            // Missing data or an out-of-range position gives null with a warning instead of an
            // exception. For a list of three pages, positions 0 to 2 return pages, while 3 or -1
            // return null.
            if (pages != null && position >= 0 && position < pages.size())
            {
                page = pages.get(position);
            } else
            {
                Logger.warn("ImagePageViewFragment", (new StringBuilder()).append("Exception getPage pos = ").append(position).toString());
                page = null;
            }
        }
        catch (Exception exception)
        {
            // Any exception thrown while reading the list is logged and also turns into null.
            Logger.info("ImagePageViewFragment", (new StringBuilder()).append("Exception getPage pos = ").append(position).toString(), exception);
            return null;
        }
        return page;
    }

    public long getPageId(int position)
    {
        long id;
        DocumentPage page = getPage(position);
        if (page != null)
        {
            id = page.getId();
        } else
        {
            // -1 is returned whenever getPage finds no page for the position.
            id = -1L;
        }
        return id;
    }

    @Override
    public int getCount()
    {
        int count;
        if (pages == null)
        {
            count = 0;
        } else
        {
            count = pages.size();
        }
        return count;
    }

    // POSITION_NONE: pages are rebuilt whenever the data set changes
    @Override
    public int getItemPosition(Object object)
    {
        return -2;
    }

    public View createPageView(ViewGroup container, int position)
    {
        ImageViewTouch imageView = new ImageViewTouch(container.getContext());
        ImagePageViewFragment.initPageView(fragment, position, imageView);
        // The tag carries the position, for example ImagePageViewFragment3 for position 3.
        imageView.setTag((new StringBuilder()).append("ImagePageViewFragment").append(position).toString());
        // -1 for both width and height means MATCH_PARENT, so the image fills the pager.
        container.addView(imageView, -1, -1);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        ((ImageViewTouch)object).setTag(null);
        ((ImageViewTouch)object).clearBitmap();
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        boolean same;
        if (view == object)
        {
            same = true;
        } else
        {
            same = false;
        }
        return same;
    }
}
