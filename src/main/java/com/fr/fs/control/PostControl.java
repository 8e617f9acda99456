package com.fr.fs.control;

import com.fr.fs.base.entity.Post;
import com.fr.fs.dao.FSDAOManager;
import com.fr.general.ComparatorUtils;

import java.util.List;

/**
 * The platform's posts.
 */
public class PostControl {
    private static final PostControl INSTANCE = new PostControl();

    private PostControl() {
    }

    public static PostControl getInstance() {
        return INSTANCE;
    }

    public List<Post> getAllPost() {
        return FSDAOManager.createSession().list(Post.class);
    }

    public void addPost(Post post) {
        FSDAOManager.createSession().saveOrUpdate(post);
    }

    public void deletePost(long id) {
        FSDAOManager.createSession().deleteByPrimaryKey(Post.class, id);
    }

    /**
     * The name of the post with the id, or null when there is none.
     */
    public String getPostName(long id) {
        Post post = FSDAOManager.createSession().load(Post.class, id);
        return post == null ? null : post.getPostname();
    }

    public Post getPostByName(String name) {
        for (Post post : getAllPost()) {
            if (ComparatorUtils.equals(post.getPostname(), name)) {
                return post;
            }
        }
        return null;
    }
}
