# Run by JythonDirectoryTestSuite in its interpreter, which has set JythonTracebackWriter there.
# loadTestSets(module) gives one SurefireTestSet for each unittest.TestCase class of the module.
import unittest

import jarray
from java.lang import Throwable
from org.python.core import Py, PyException
from org.apache.maven.surefire.report import ReportEntry
from org.apache.maven.surefire.testset import SurefireTestSet


class TestCaseTestSet(SurefireTestSet):
    def __init__(self, testCaseClass):
        self.testCaseClass = testCaseClass
        self.testSetName = testCaseClass.__module__ + '.' + testCaseClass.__name__

    def getName(self):
        return self.testSetName

    def getTestCount(self):
        return len(unittest.TestLoader().getTestCaseNames(self.testCaseClass))

    def execute(self, reporterManager, loader):
        unittest.TestLoader().loadTestsFromTestCase(self.testCaseClass).run(ReportingResult(self, reporterManager))


class ReportingResult(unittest.TestResult):
    """Hands each test's start and outcome on to the ReporterManager."""

    def __init__(self, testSet, reporterManager):
        unittest.TestResult.__init__(self)
        self.testSet = testSet
        self.reporterManager = reporterManager

    def entry(self, test, err=None):
        # A class or module fixture's error comes as an _ErrorHolder, e.g. 'setUpClass (mod.Class)'.
        method = getattr(test, '_testMethodName', None) or str(test).split(' ')[0]
        name = '%s(%s)' % (method, self.testSet.testSetName)
        if err is None:
            return ReportEntry(self.testSet, name, self.testSet.testSetName)
        value = err[1]
        if not isinstance(value, Throwable):
            value = Py.makeException(err[0], value, err[2])
        writer = JythonTracebackWriter(self.testSet.testSetName, method, value, PyException)
        return ReportEntry(self.testSet, name, self.testSet.testSetName, writer)

    def startTest(self, test):
        unittest.TestResult.startTest(self, test)
        self.reporterManager.testStarting(self.entry(test))

    def addSuccess(self, test):
        self.reporterManager.testSucceeded(self.entry(test))

    def addFailure(self, test, err):
        self.reporterManager.testFailed(self.entry(test, err))

    def addError(self, test, err):
        if not hasattr(test, '_testMethodName'):
            self.startTest(test)
        self.reporterManager.testError(self.entry(test, err))

    def addSkip(self, test, reason):
        self.reporterManager.testSkipped(self.entry(test))

    def addExpectedFailure(self, test, err):
        self.reporterManager.testSucceeded(self.entry(test))

    def addUnexpectedSuccess(self, test):
        self.reporterManager.testSucceeded(self.entry(test))


def loadTestSets(module):
    testSets = [TestCaseTestSet(c) for c in vars(module).values()
                if isinstance(c, type) and issubclass(c, unittest.TestCase) and c.__module__ == module.__name__]
    return jarray.array(testSets, SurefireTestSet)
