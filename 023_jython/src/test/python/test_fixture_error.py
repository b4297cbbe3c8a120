import unittest


class FixtureErrorTest(unittest.TestCase):
    @classmethod
    def setUpClass(cls):
        raise ValueError('no fixture')

    def test_never_runs(self):
        pass
