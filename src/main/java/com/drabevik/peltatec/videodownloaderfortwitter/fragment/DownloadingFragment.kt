/*
 * Lists a set of download entries and shows their progress as the download manager reports it.
 * onViewCreated builds the RecyclerView with its own list of entries, registers the fragment as a
 * listener on the shared EasyDownloadManager, and starts a second list built by the same method.
 * The listener callbacks then find the matching adapter entry, copy the reported fields into it
 * and refresh that row. onSpeed writes an overall counter into the header text. The adapter and
 * bindings must exist before callbacks arrive, since they are read with !!.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltatec.commons.net.Redirect
import com.peltatec.commons.utils.DrawableUtils
import com.peltatec.easydownloader.EasyDownloadManager
import com.peltatec.easydownloader.EasyDownloadManager.DownloadListener
import com.peltatec.easydownloader.bean.DownloadItemBean
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.adapter.DownloadingListAdapter
import com.drabevik.peltatec.videodownloaderfortwitter.binding.FragmentDownloadingBinding
import com.drabevik.peltatec.videodownloaderfortwitter.binding.ResultStateBinding

class DownloadingFragment : Fragment() , DownloadListener{
    private var listBinding: FragmentDownloadingBinding? = null
    /**
     * Wraps the same root view as listBinding.
     */
    private var emptyStateBinding: ResultStateBinding? = null
    /**
     * Set in setupRecyclerView; onProgress and onEnd read it with !!, so they must not run before
     * that.
     */
    private var adapter: DownloadingListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()

        val color = DrawableUtils.getThemeColor(requireActivity(), R.attr.colorOnPrimary)
        val upArrow = DrawableUtils.getTintedDrawable(resources,  R.drawable.ic_arrow_left_vector, color)


        (requireActivity() as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(upArrow)


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentDownloadingBinding.inflate(layoutInflater)
        listBinding = binding
        emptyStateBinding = ResultStateBinding.bind(binding.root)
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        // Setup RecyclerView
        requireActivity().runOnUiThread {
            setupRecyclerView()
        }
        // Registering first means callbacks raised once start runs reach this fragment.
        EasyDownloadManager.instance.addListener(this)
        // This is a fresh list, separate from the one given to the adapter; callbacks are matched
        // to adapter rows by indexOf, which compares by equality, not identity.
        val items = loadSampleItems()
        EasyDownloadManager.instance.start(requireContext(),items)
    }

    private fun setupRecyclerView() {
        val recyclerView: RecyclerView = listBinding!!.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // 加载示例数据


        // 设置adapter
        adapter = DownloadingListAdapter(requireActivity(), loadSampleItems())
        listBinding!!.recyclerView.adapter = adapter
    }

    companion object {

        /**
         * Builds five entries, each a Redirect-wrapped link with a file name, and all five share
         * the same name. The first spells out the remaining constructor arguments; the other four
         * rely on the constructor's defaults.
         */
        private fun loadSampleItems(): ArrayList<DownloadItemBean> {
            val downloadList: ArrayList<DownloadItemBean> = ArrayList<DownloadItemBean>()
            downloadList.add(
                DownloadItemBean(
                    Redirect.url("http://imgsrc.baidu.com/forum/w%3D580/sign=2d51fcce8ad4b31cf03c94b3b7d7276f/48084b36acaf2eddc470ae648c1001e9380193bf.jpg"),
                    "48084b36acaf2eddc470ae648c1001e9380193bf.jpg",
                    0,
                    0,
                    false,
                    ""
                )
            )

            downloadList.add(
                DownloadItemBean(
                    Redirect.url("http://cdn.llsapp.com/forum/image/f74026981afa42e0b73a6983450deca1_1441780286505.jpg"),
                    "48084b36acaf2eddc470ae648c1001e9380193bf.jpg",
                )
            )
            downloadList.add(
                DownloadItemBean(
                    Redirect.url("http://cdn-l.llsapp.com/connett/7b6b5485-0d19-476c-816c-ff6523fae539"),
                    "48084b36acaf2eddc470ae648c1001e9380193bf.jpg",
                )
            )
            downloadList.add(
                DownloadItemBean(
                    Redirect.url("http://cdn.llsapp.com/crm_test_1449554617476.jpeg"),
                    "48084b36acaf2eddc470ae648c1001e9380193bf.jpg",
                )
            )
            downloadList.add(
                DownloadItemBean(
                    Redirect.url("http://cdn.llsapp.com/forum/image/ba80be187e0947f2b60c763a04910948_1446722022222.jpg"),
                    "48084b36acaf2eddc470ae648c1001e9380193bf.jpg",
                )
            )
            return downloadList
        }
    }

    override fun onStart(info: DownloadItemBean) {

    }

    override fun onProgress(info: DownloadItemBean) {
        // indexOf returns -1 when no adapter entry equals info, and then nothing changes.
        // Otherwise the stored entry is updated in place rather than replaced, so the adapter
        // keeps its own instance. For example, current 40 of total 100 is copied over, isEnd is
        // reset to false, and only that row is redrawn.
        val index = adapter!!.downloads.indexOf(info)
        if (index >= 0) {
            val existBean: DownloadItemBean = adapter!!.downloads.get(index)
            existBean.name = info.name
            existBean.current = info.current
            existBean.total = info.total
            existBean.isEnd = false
            adapter?.notifyItemChanged(index)
        }
    }

    override fun onEnd(info: DownloadItemBean) {
        val index = adapter!!.downloads.indexOf(info)
        if (index >= 0) {
            val existBean: DownloadItemBean = adapter!!.downloads.get(index)
            existBean.name = info.name
            // A finished item is shown as full by setting current to its stored total, whatever
            // the last reported value was. For example, total 2048 makes current 2048.
            existBean.current = existBean.total
            existBean.isEnd = true
            adapter?.notifyItemChanged(index)
        }
    }

    override fun onSpeed(finishedTask: Int, totalTask: Int, speedText: String) {
        // For example, finishedTask 2, totalTask 5 and speedText "1.2MB/s" give "Total Progress:
        // 2/5(1.2MB/s)".
        listBinding!!.total.text =
            "Total Progress: " + finishedTask + "/" + totalTask + "(" + speedText + ")"
    }
}
