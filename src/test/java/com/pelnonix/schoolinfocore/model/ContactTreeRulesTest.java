/*
 * Checks three rules of ContactDataNode trees under Robolectric: lookup by id through
 * DataNodeUtils at any depth, equality that tells apart nodes whose id or name differ, and the
 * name filter. The leaf and group builders make new nodes on every call, so each test builds its
 * own tree and the tests share no state.
 */
package com.pelnonix.schoolinfocore.model;

import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactTreeRulesTest {

    /**
     * A leaf gets an id, a name and the leaf flag, and no children list.
     */
    private static ContactDataNode leaf(int id, String name) {
        ContactDataNode node = new ContactDataNode();
        node.setNodeId(id);
        node.setLeaf(true);
        node.setName(name);
        return node;
    }

    /**
     * Children are wrapped with Arrays.asList, a fixed-size list backed by the varargs array,
     * which the id lookup walks into.
     */
    private static ContactDataNode group(int id, String name, ContactDataNode... children) {
        ContactDataNode node = new ContactDataNode();
        node.setNodeId(id);
        node.setLeaf(false);
        node.setName(name);
        node.setChildren(Arrays.asList(children));
        return node;
    }

    @Test
    public void findsNodesAtAnyDepthOfTheTree() {
        ContactDataNode deep = leaf(131, "Nurse Joy");
        // Shape: Office(1) holds Principal Smith(11) and Health(13), and Health holds Nurse
        // Joy(131), so id 131 sits two levels below the top list.
        ContactDataNode office = group(1, "Office", leaf(11, "Principal Smith"), group(13, "Health", deep));
        ContactDataNode coach = leaf(2, "Coach Carter");
        List<ContactDataNode> tree = Arrays.asList(office, coach);

        // assertSame requires the very node from the tree to come back, not an equal copy.
        assertSame(office, DataNodeUtils.getDataNodeById(tree, 1));
        assertSame(coach, DataNodeUtils.getDataNodeById(tree, 2));
        assertSame(deep, DataNodeUtils.getDataNodeById(tree, 131));
        assertEquals("Principal Smith", ((ContactDataNode) DataNodeUtils.getDataNodeById(tree, 11)).getName());
        // An id that is absent and a null list both have to give null rather than throw.
        assertNull(DataNodeUtils.getDataNodeById(tree, 99));
        assertNull(DataNodeUtils.getDataNodeById(null, 1));
    }

    @Test
    public void updatedContactIsNotEqualToTheCachedOne() {
        // Two nodes built apart with the same id and name must be equal; a change of name alone or
        // of id alone must break equality.
        assertEquals(leaf(5, "Mr. Brown"), leaf(5, "Mr. Brown"));
        assertNotEquals(leaf(5, "Mr. Brown"), leaf(5, "Mrs. Brown"));
        assertNotEquals(leaf(5, "Mr. Brown"), leaf(6, "Mr. Brown"));
    }

    @Test
    public void filterMatchesNameIgnoringCaseAndEmptyQueryMatchesAll() {
        ContactDataNode contact = leaf(7, "Ms. Frizzle");

        assertTrue(contact.matchesFilter("frizz"));
        // The name has no space after "Frizzle", so this match requires the query to be trimmed as
        // well as compared without case.
        assertTrue(contact.matchesFilter(" FRIZZLE "));
        assertTrue(contact.matchesFilter(""));
        assertFalse(contact.matchesFilter("carter"));
    }
}
