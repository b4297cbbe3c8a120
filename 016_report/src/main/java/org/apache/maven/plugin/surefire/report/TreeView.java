/*
 * Builds the view of a report tree that the options ask for. With no relevant option set, it
 * returns the tree itself. A class with no failures can be collapsed into a single node holding
 * its counts. Otherwise the tree is copied node by node, with counts attached on request and
 * branches that only passed left out.
 */
package org.apache.maven.plugin.surefire.report;

/**
 * Applies the tree view options without changing the underlying report tree.
 */
final class TreeView
{
    private final ReporterOptions options;

    TreeView( ReporterOptions options )
    {
        this.options = options;
    }

    Node of( Node tree )
    {
        if ( !options.isPrintTestCounts() && !options.isCollapseSuccessfulClasses()
                && !options.isHideSuccessfulNestedClasses() )
        {
            return tree;
        }

        TestCounts counts = TestCounts.of( tree );
        if ( options.isCollapseSuccessfulClasses() && !counts.hasFailed() )
        {
            // The collapsed node keeps the class entry and counts but takes no test entries and no
            // branches.
            Node collapsed = new Node( tree.getName(), tree.getParent() );
            collapsed.setClassReportEntry( tree.getClassReportEntry() );
            collapsed.counts = counts;
            return collapsed;
        }

        return copyWithBranches( tree, tree.getParent() );
    }

    private Node copyWithBranches( Node node, Node viewParent )
    {
        Node copy = new Node( node.getName(), viewParent );
        copy.setClassReportEntry( node.getClassReportEntry() );
        if ( options.isPrintTestCounts() )
        {
            copy.counts = TestCounts.of( node );
        }

        // Only the entry references are copied, so the view and the original tree share the same
        // entry objects.
        copy.wrappedReportEntries.addAll( node.wrappedReportEntries );
        for ( Node branch : node.branches )
        {
            // Skipping a branch drops its whole subtree from the view, while the original tree
            // keeps it.
            if ( options.isHideSuccessfulNestedClasses() && TestCounts.of( branch ).hasOnlyPassed() )
            {
                continue;
            }
            copy.branches.add( copyWithBranches( branch, copy ) );
        }
        return copy;
    }
}
