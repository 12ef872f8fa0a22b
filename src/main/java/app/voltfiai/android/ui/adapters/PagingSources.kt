/*
 * Binds the offset-and-count paging of RangePagingSource to the posts and tags endpoints. The
 * headers are copied when a source is built, so later header edits need a new source.
 */
package app.voltfiai.android.ui.adapters

import app.voltfiai.android.network.response.*
import listener.RecyclerClickListener
import network.StringMap
import paging.RangePagingSource
import repository.MainRepository

class PostPagingSource(api: MainRepository, headers: StringMap, val listener: RecyclerClickListener) :
    RangePagingSource<GetAllPagesResponseList>(headers, api.api::getPosts)

class TagspagingSource(api: MainRepository, headers: StringMap, val listener: RecyclerClickListener) :
    RangePagingSource<Tags>(headers, api.api::getTags)
