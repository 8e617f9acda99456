/*
 * Reads and writes Post entities as a singleton, opening a new DAO session for each call. Lookups
 * by name load every post and scan them. getPostName and getPostByName return null where no post
 * matches.
 */
package com.fr.fs.control;

import com.fr.fs.base.entity.Post;
import com.fr.fs.dao.FSDAOManager;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.util.Collection;
import java.util.List;

public class PostControl {
    private static final PostControl INSTANCE = new PostControl();

    private PostControl() {
    }

    public static PostControl getInstance() {
        return INSTANCE;
    }

    /**
     * Each call lists every stored post, and getPostByName scans this list.
     */
    public List<Post> getAllPost() {
        return FSDAOManager.createSession().list(Post.class);
    }

    public void addPost(Post post) {
        FSDAOManager.createSession().saveOrUpdate(post);
    }

    public void deletePost(long id) {
        FSDAOManager.createSession().deleteByPrimaryKey(Post.class, id);
    }

    public Post getPost(long id) {
        return FSDAOManager.createSession().load(Post.class, id);
    }

    /** The name of the post with the id, or null when there is none. */
    public String getPostName(long id) {
        Post post = getPost(id);
        return post == null ? null : post.getPostname();
    }

    /** A null post is left out. */
    public JSONArray toJSONArray(Collection<Post> posts) throws JSONException {
        JSONArray array = JSONArray.create();
        for (Post post : posts) {
            if (post != null) {
                // Only the id and name are written.
                array.put(JSONObject.create().put("id", post.getId()).put("name", post.getPostname()));
            }
        }
        return array;
    }

    public Post getPostByName(String name) {
        // The first post with an equal name wins, so duplicate names resolve to the one listed
        // first.
        for (Post post : getAllPost()) {
            if (ComparatorUtils.equals(post.getPostname(), name)) {
                return post;
            }
        }
        return null;
    }
}
